/*
 * Represents one entry the user can use in a single flat type. The entry is either a coupon, with
 * id, name, kind, count and face value, or an icon, with its image address, URL and jump link.
 * Being Serializable, it can be put into an Intent extra or a Bundle. String getters return "" in
 * place of null, and the count and face value default to 0.
 */
package com.jalrodex.TQR.couponlib.model.vo;

import java.io.Serializable;

/**
 * 用户可用的券或图标
 */
public class CouponListOrIconBody implements Serializable {
    private String couponId;
    private String templateName;
    private String couponKind;
    private String iconAddr;
    private String iconUrl;
    private String iconJumpUrl;
    private int couponCount;
    private double faceValue;

    public String getCouponId() {
        return couponId == null ? "" : couponId;
    }

    public String getTemplateName() {
        return templateName == null ? "" : templateName;
    }

    public String getCouponKind() {
        return couponKind == null ? "" : couponKind;
    }

    public String getIconAddr() {
        return iconAddr == null ? "" : iconAddr;
    }

    public String getIconUrl() {
        return iconUrl == null ? "" : iconUrl;
    }

    public String getIconJumpUrl() {
        return iconJumpUrl == null ? "" : iconJumpUrl;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public double getFaceValue() {
        return faceValue;
    }
}
