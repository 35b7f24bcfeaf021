/*
 * Holds the detail of one ride coupon: id, kind, icon, expiry text, notice text in two fields,
 * count, face value and use-rule value. String getters substitute "" for null, and the numeric
 * fields keep 0 or 0.0 when the response omits them. Unlike the list body, faceValue here is a
 * double.
 */
package com.jalrodex.TQR.couponlib.model.vo;

/**
 * 乘车券详情
 */
public class CouponCommonDetailBody {
    private String couponId;
    private String couponKind;
    private String iconAddr;
    private String overdueTime;
    /**
     * purchaseNotice and purchaseNotices are separate fields with separate getters, and neither
     * one falls back to the other.
     */
    private String purchaseNotice;
    private String purchaseNotices;
    private int couponCount;
    private double faceValue;
    private int useRuleValue;

    public String getCouponId() {
        return couponId == null ? "" : couponId;
    }

    public String getCouponKind() {
        return couponKind == null ? "" : couponKind;
    }

    public String getIconAddr() {
        return iconAddr == null ? "" : iconAddr;
    }

    public String getOverdueTime() {
        return overdueTime == null ? "" : overdueTime;
    }

    public String getPurchaseNotice() {
        return purchaseNotice == null ? "" : purchaseNotice;
    }

    public String getPurchaseNotices() {
        return purchaseNotices == null ? "" : purchaseNotices;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public double getFaceValue() {
        return faceValue;
    }

    public int getUseRuleValue() {
        return useRuleValue;
    }
}
