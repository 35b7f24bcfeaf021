package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.RegisterCodeUserBody;
import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;

/**
 * 注册应答
 */
public class RegisterCodeUserVo extends UniversalVo<RegisterCodeUserBody> {
}
