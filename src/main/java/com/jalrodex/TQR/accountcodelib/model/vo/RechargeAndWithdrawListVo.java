package com.jalrodex.TQR.accountcodelib.model.vo;

import com.jalrodex.TQR.accountcodelib.model.body.RechargeAndWithdrawBody;

/**
 * 充值与提现明细应答
 */
public class RechargeAndWithdrawListVo extends UniversalVo<RechargeAndWithdrawBody> {
}
