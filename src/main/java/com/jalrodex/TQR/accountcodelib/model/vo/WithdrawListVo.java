package com.jalrodex.TQR.accountcodelib.model.vo;

import com.jalrodex.TQR.accountcodelib.model.body.RechargeAndWithdrawBody;

/**
 * 退款（提现）明细应答
 */
public class WithdrawListVo extends UniversalVo<RechargeAndWithdrawBody> {
}
