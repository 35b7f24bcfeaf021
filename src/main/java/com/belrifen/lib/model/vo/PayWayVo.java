package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.PayWayBody;
import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;

/**
 * 支付方式应答
 */
public class PayWayVo extends UniversalVo<PayWayBody> {
}
