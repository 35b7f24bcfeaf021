/*
 * Page-payment reply; each getter returns "" instead of null, so an absent URL reads as empty.
 */
package com.belrifen.lib.model.body;

/**
 * 招行页面支付：跳转地址与页面参数
 */
public class CmbRechargeBody {
    private String h5url;
    private String pageInfo;

    public String getH5url() {
        return h5url == null ? "" : h5url;
    }

    public String getPageInfo() {
        return pageInfo == null ? "" : pageInfo;
    }
}
