package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.OpenTcardBody;
import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;

/**
 * 开通交通卡应答
 */
public class OpenTcardVo extends UniversalVo<OpenTcardBody> {
}
