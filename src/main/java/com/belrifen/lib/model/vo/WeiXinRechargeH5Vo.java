package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.WeiXinRechargeH5Body;
import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;

/**
 * 微信 H5 支付应答
 */
public class WeiXinRechargeH5Vo extends UniversalVo<WeiXinRechargeH5Body> {
}
