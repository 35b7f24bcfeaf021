/*
 * Holds the bound user's id, nickname and access token, read-only through getters.
 */
package com.zt.publicmodule.core.net.bean;

/**
 * 第三方（支付宝）用户 bound to the account.
 */
public class ThirdPartyUser {

    private String userId;
    private String nickName;
    private String accessToken;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
