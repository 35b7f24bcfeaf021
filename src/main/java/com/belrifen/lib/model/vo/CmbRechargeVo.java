package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.CmbRechargeBody;
import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;

/**
 * 招行页面支付应答
 */
public class CmbRechargeVo extends UniversalVo<CmbRechargeBody> {
}
