/*
 * Payment-channel reply with no setters, so it is filled by reflection; every getter turns a
 * missing field into "" so callers can compare without null checks.
 */
package com.belrifen.lib.model.body;

/**
 * 支付渠道：渠道号、名称、图标，是否签约代扣（agentFlg）与是否选中（isSelected）
 */
public class ChannelInfoBody {
    /**
     * agentFlg and isSelected are strings, not booleans, and hold whatever flag text the reply
     * carries.
     */
    private String agentFlg;
    private String channelId;
    private String channelName;
    private String payIconUrl;
    private String isSelected;

    public String getAgentFlg() {
        return agentFlg == null ? "" : agentFlg;
    }

    public String getChannelId() {
        return channelId == null ? "" : channelId;
    }

    public String getChannelName() {
        return channelName == null ? "" : channelName;
    }

    public String getPayIconUrl() {
        return payIconUrl == null ? "" : payIconUrl;
    }

    public String getIsSelected() {
        return isSelected == null ? "" : isSelected;
    }
}
