/*
 * Describes one of the user's ride coupon packs. CouponListAdapter shows its template name and
 * overdue time, and passes groupCouponId to the coupon detail page. Each String getter returns ""
 * for a missing field. faceValue is an int and stays 0 when the field is absent.
 */
package com.jalrodex.TQR.couponlib.model.vo;

/**
 * 用户的乘车券包
 */
public class CouponCommonBody {
    private String groupCouponId;
    private String templateName;
    private String couponKind;
    private String alwaysUseFlag;
    private String couponCount;
    private String overdueTime;
    private int faceValue;

    public String getGroupCouponId() {
        return groupCouponId == null ? "" : groupCouponId;
    }

    public String getTemplateName() {
        return templateName == null ? "" : templateName;
    }

    public String getCouponKind() {
        return couponKind == null ? "" : couponKind;
    }

    public String getAlwaysUseFlag() {
        return alwaysUseFlag == null ? "" : alwaysUseFlag;
    }

    public String getCouponCount() {
        return couponCount == null ? "" : couponCount;
    }

    public String getOverdueTime() {
        return overdueTime == null ? "" : overdueTime;
    }

    public int getFaceValue() {
        return faceValue;
    }
}
