package com.belrifen.lib.model.vo;

import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;

/**
 * 微信支付参数应答
 */
public class WeiXinRechargeVo extends UniversalVo<Object> {
}
