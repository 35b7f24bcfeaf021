/*
 * Holds one coupon-pack activity as parsed from a response: ids and names of the activity and its
 * template, an icon address, a sold-out marker, the coupon quantity and two prices. Each String
 * getter turns a null field into an empty string, so callers can show or compare the value without
 * a null check. The two double prices stay 0.0 when the response leaves them out.
 */
package com.jalrodex.TQR.couponlib.model.vo;

import java.io.Serializable;

/**
 * 券包活动
 */
public class ActivityDetailBody implements Serializable {
    private String activityId;
    private String activityName;
    private String templateId;
    private String templateName;
    private String iconAddr;
    /**
     * soldOut and couponQuantity are kept as text; this class does not parse them.
     */
    private String soldOut;
    private String couponQuantity;
    private double originalPrice;
    private double salePriceFloat;

    public String getActivityId() {
        return activityId == null ? "" : activityId;
    }

    public String getActivityName() {
        return activityName == null ? "" : activityName;
    }

    public String getTemplateId() {
        return templateId == null ? "" : templateId;
    }

    public String getTemplateName() {
        return templateName == null ? "" : templateName;
    }

    public String getIconAddr() {
        return iconAddr == null ? "" : iconAddr;
    }

    public String getSoldOut() {
        return soldOut == null ? "" : soldOut;
    }

    public String getCouponQuantity() {
        return couponQuantity == null ? "" : couponQuantity;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public double getSalePriceFloat() {
        return salePriceFloat;
    }
}
