/*
 * Read-only record whose getters each turn a missing field into an empty string, so callers can
 * show or compare values without null checks. Amounts stay as text exactly as received.
 */
package com.jalrodex.TQR.accountcodelib.model.info;

/**
 * 一条充值或提现：时间、状态、退款标志、金额与申请金额（元）
 */
public class RechargeAndWithdrawDetailInfo {
    private String createTime;
    private String orderStat;
    private String refundFlag;
    private String tranAmtYuan;
    private String tranAmtYuanApply;

    public String getCreateTime() {
        return createTime == null ? "" : createTime;
    }

    public String getOrderStat() {
        return orderStat == null ? "" : orderStat;
    }

    public String getRefundFlag() {
        return refundFlag == null ? "" : refundFlag;
    }

    public String getTranAmtYuan() {
        return tranAmtYuan == null ? "" : tranAmtYuan;
    }

    public String getTranAmtYuanApply() {
        return tranAmtYuanApply == null ? "" : tranAmtYuanApply;
    }
}
