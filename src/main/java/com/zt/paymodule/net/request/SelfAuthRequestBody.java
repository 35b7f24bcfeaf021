/*
 * Pairs the user id with the data to be signed.
 */
package com.zt.paymodule.net.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

/**
 * 服务端签名请求（user/selfAuth、user/goldAuth）：body 为 SDK 的待签名数据
 */
public class SelfAuthRequestBody extends CommonRequestBody {
    private String userId;
    /**
     * body is passed through untouched; the signature comes back in SelfAuthResponse.getSign.
     */
    private String body;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
