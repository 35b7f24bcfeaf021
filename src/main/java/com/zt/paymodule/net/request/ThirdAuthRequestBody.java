/*
 * Holds the authorization code plus the channel and client types.
 */
package com.zt.paymodule.net.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

/**
 * 第三方授权登录请求（user/thridAuth）
 */
public class ThirdAuthRequestBody extends CommonRequestBody {
    /**
     * The reply, ThirdAuthResponse, carries the login token and the bound third-party users.
     */
    private String authCode;
    /**
     * Boxed Integer, as in GetCardListRequestBody, so an unset type stays null instead of becoming
     * 0.
     */
    private Integer channelType;
    private Integer clientType;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public Integer getChannelType() {
        return channelType;
    }

    public void setChannelType(Integer channelType) {
        this.channelType = channelType;
    }

    public Integer getClientType() {
        return clientType;
    }

    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }
}
