/*
 * Pairs a ThirdPartyUser with a userId and a boxed channelId; each field stays null until its
 * setter is called.
 */
package com.zt.publicmodule.core.net.bean;

public class ThirdPartyUserWrap {
    private Integer channelId;
    private ThirdPartyUser user;
    /**
     * Kept apart from user, and nothing here keeps the two in agreement.
     */
    private String userId;

    public Integer getChannelId() {
        return channelId;
    }

    public ThirdPartyUser getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public void setUser(ThirdPartyUser user) {
        this.user = user;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
