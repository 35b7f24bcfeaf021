/*
 * Holds two plain string fields for opening a card, without checks; belriFenCardNo and thridUserId
 * stay null until set.
 */
package com.zt.paymodule.net.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

/**
 * 同步金码开卡请求（gold/card/open）
 */
public class GoldSyncOpenCardRequest extends CommonRequestBody {
    /**
     * Both values go out as given, so the caller supplies them already formatted.
     */
    private String belriFenCardNo;
    private String thridUserId;

    public String getBelriFenCardNo() {
        return belriFenCardNo;
    }

    public void setBelriFenCardNo(String belriFenCardNo) {
        this.belriFenCardNo = belriFenCardNo;
    }

    public String getThridUserId() {
        return thridUserId;
    }

    public void setThridUserId(String thridUserId) {
        this.thridUserId = thridUserId;
    }
}
