/*
 * Carries one merchant coupon's name, icon link, jump link and overdue-day text. Each getter gives
 * "" instead of null, so a view can bind the value directly.
 */
package com.jalrodex.TQR.couponlib.model.vo;

/**
 * 商户券
 */
public class CommercialTenantBody {
    private String templateName;
    private String iconUrl;
    private String jumpUrl;
    private String overdueDay;

    public String getTemplateName() {
        return templateName == null ? "" : templateName;
    }

    public String getIconUrl() {
        return iconUrl == null ? "" : iconUrl;
    }

    public String getJumpUrl() {
        return jumpUrl == null ? "" : jumpUrl;
    }

    public String getOverdueDay() {
        return overdueDay == null ? "" : overdueDay;
    }
}
