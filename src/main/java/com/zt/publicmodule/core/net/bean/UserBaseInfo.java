package com.zt.publicmodule.core.net.bean;

/**
 * 用户登录凭证: the login token sent with every request, and the id and auth token of the bound
 * third-party (Alipay) user.
 */
public class UserBaseInfo {

    /**
     * Sent with every request. authToken and userId belong to the bound Alipay user, not to the
     * login account.
     */
    private String loginToken;
    private String authToken;
    private String userId;

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
