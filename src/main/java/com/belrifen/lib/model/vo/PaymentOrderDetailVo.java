package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.PaymentOrderDetailBody;
import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;

/**
 * 支付订单详情应答
 */
public class PaymentOrderDetailVo extends UniversalVo<PaymentOrderDetailBody> {
}
