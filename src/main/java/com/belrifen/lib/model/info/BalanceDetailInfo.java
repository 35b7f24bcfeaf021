/*
 * One balance record; time, status and yuan amount stay text, and each getter returns "" when its
 * field is missing.
 */
package com.belrifen.lib.model.info;

/**
 * 一条余额明细：时间、状态与金额（元）
 */
public class BalanceDetailInfo {
    private String createTime;
    private String orderStat;
    private String tranAmtYuan;

    public String getCreateTime() {
        return createTime == null ? "" : createTime;
    }

    public String getOrderStat() {
        return orderStat == null ? "" : orderStat;
    }

    public String getTranAmtYuan() {
        return tranAmtYuan == null ? "" : tranAmtYuan;
    }
}
