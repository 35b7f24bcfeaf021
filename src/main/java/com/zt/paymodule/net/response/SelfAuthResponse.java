/*
 * Carries back only the sign string produced for a SelfAuthRequestBody.
 */
package com.zt.paymodule.net.response;

/**
 * 服务端签名的应答
 */
public class SelfAuthResponse {
    private String sign;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
