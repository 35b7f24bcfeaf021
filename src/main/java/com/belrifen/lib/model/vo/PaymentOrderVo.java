package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.PaymentOrderBody;
import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;

/**
 * 支付订单列表应答
 */
public class PaymentOrderVo extends UniversalVo<PaymentOrderBody> {
}
