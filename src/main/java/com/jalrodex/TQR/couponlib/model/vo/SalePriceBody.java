/*
 * Describes one payment channel offer for a coupon pack: the channel id, name and icon, the sale
 * price as text, and a description. selected is the only field with a setter, so a list can mark
 * the channel the user picked. String getters return "" for null.
 */
package com.jalrodex.TQR.couponlib.model.vo;

/**
 * 售价与支付渠道
 */
public class SalePriceBody {
    private String payChannelId;
    private String payChannelName;
    private String payIconUrl;
    private String salePrice;
    private String saleDesc;
    private boolean selected;

    public String getPayChannelId() {
        return payChannelId == null ? "" : payChannelId;
    }

    public String getPayChannelName() {
        return payChannelName == null ? "" : payChannelName;
    }

    public String getPayIconUrl() {
        return payIconUrl == null ? "" : payIconUrl;
    }

    public String getSalePrice() {
        return salePrice == null ? "" : salePrice;
    }

    public String getSaleDesc() {
        return saleDesc == null ? "" : saleDesc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
