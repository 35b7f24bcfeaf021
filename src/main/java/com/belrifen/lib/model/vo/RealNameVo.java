package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.RealNameBody;
import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;

/**
 * 实名应答
 */
public class RealNameVo extends UniversalVo<RealNameBody> {
}
