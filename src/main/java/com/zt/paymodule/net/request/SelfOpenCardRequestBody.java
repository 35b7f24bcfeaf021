/*
 * Holds the user id and mobile number for opening the card; the reply, SelfOpenCardResponse,
 * returns a userId and the new cardNo.
 */
package com.zt.paymodule.net.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

/**
 * 开通自有卡请求（user/selfOpenCard）
 */
public class SelfOpenCardRequestBody extends CommonRequestBody {
    private String userId;
    private String mobile;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
