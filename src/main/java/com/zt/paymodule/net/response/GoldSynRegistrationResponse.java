/*
 * Carries back the userId assigned by the registration, one string with no checks.
 */
package com.zt.paymodule.net.response;

/**
 * 同步金码注册的应答
 */
public class GoldSynRegistrationResponse {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
