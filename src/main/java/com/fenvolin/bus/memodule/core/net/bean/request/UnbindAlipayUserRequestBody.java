/*
 * Request body adding a channel type and a user id to the inherited common fields. Unlike the
 * other request bodies here, channelType is held as a String rather than a number.
 */
package com.fenvolin.bus.memodule.core.net.bean.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

public class UnbindAlipayUserRequestBody extends CommonRequestBody {

    private String channelType;
    private String userId;

    public String getChannelType() {
        return channelType;
    }

    public String getUserId() {
        return userId;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
