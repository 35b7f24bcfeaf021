/*
 * Holds one coupon purchase order: number, template name, creation time, pay channel and status,
 * refund flag and text, use flag, coupon count and amount. It is Serializable because
 * AftersaleHelpActivity reads it from the Intent extra "PurchaseRecordBody" and passes it on under
 * the same key. Each String getter maps null to "".
 */
package com.jalrodex.TQR.couponlib.model.vo;

import java.io.Serializable;

/**
 * 购券记录
 */
public class PurchaseRecordBody implements Serializable {
    private String orderNo;
    private String templateName;
    private String createTime;
    private String payChannel;
    private String payStat;
    private String refundFlag;
    private String refundDesc;
    private String useFlag;
    private int couponCount;
    private double transMoney;

    public String getOrderNo() {
        return orderNo == null ? "" : orderNo;
    }

    public String getTemplateName() {
        return templateName == null ? "" : templateName;
    }

    public String getCreateTime() {
        return createTime == null ? "" : createTime;
    }

    public String getPayChannel() {
        return payChannel == null ? "" : payChannel;
    }

    public String getPayStat() {
        return payStat == null ? "" : payStat;
    }

    /**
     * payStat is the only field with a setter, so the shown pay status can be replaced after
     * loading. If null is set here, getPayStat still returns "".
     */
    public void setPayStat(String payStat) {
        this.payStat = payStat;
    }

    public String getRefundFlag() {
        return refundFlag == null ? "" : refundFlag;
    }

    public String getRefundDesc() {
        return refundDesc == null ? "" : refundDesc;
    }

    public String getUseFlag() {
        return useFlag == null ? "" : useFlag;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public double getTransMoney() {
        return transMoney;
    }
}
