/*
 * Request body adding a channel type and a mobile number to the fields inherited from
 * CommonRequestBody. channelType is a boxed Integer, so it stays null until it is set.
 */
package com.fenvolin.bus.memodule.core.net.bean.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

public class CheckUserRegisterRequestBody extends CommonRequestBody {

    private Integer channelType;
    private String mobile;

    public Integer getChannelType() {
        return channelType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setChannelType(Integer channelType) {
        this.channelType = channelType;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

}
