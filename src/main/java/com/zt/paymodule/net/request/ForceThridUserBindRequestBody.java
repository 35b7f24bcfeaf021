/*
 * Request body that adds an integer channel type and a user id string to the fields inherited from
 * CommonRequestBody, with plain getters and setters and no checks.
 */
package com.zt.paymodule.net.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

/**
 * 用于强制第三方用户绑定的请求body
 */

public class ForceThridUserBindRequestBody extends CommonRequestBody {
    private int channelType;
    private String userId;

    public int getChannelType() {
        return channelType;
    }

    public String getUserId() {
        return userId;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
