/*
 * Holds the H5 payment URL, which reads "" when absent.
 */
package com.belrifen.lib.model.body;

/**
 * 微信 H5 支付：跳转地址
 */
public class WeiXinRechargeH5Body {
    private String mwebUrl;

    public String getMwebUrl() {
        return mwebUrl == null ? "" : mwebUrl;
    }
}
