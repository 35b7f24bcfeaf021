/*
 * Payment-method entry whose text fields read "" when absent, plus a selection flag the caller may
 * change.
 */
package com.belrifen.lib.model.body;

/**
 * 支付方式：渠道号、名称、图标与是否选中
 */
public class PayWayBody {
    private String channelId;
    private String channelName;
    private String payIconUrl;
    /**
     * Primitive, so it is false until the reply or setSelected sets it.
     */
    private boolean selected;

    public String getChannelId() {
        return channelId == null ? "" : channelId;
    }

    public String getChannelName() {
        return channelName == null ? "" : channelName;
    }

    public String getPayIconUrl() {
        return payIconUrl == null ? "" : payIconUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
