/*
 * Holds the mobile number on top of the fields of CommonRequestBody, with no checks, so an unset
 * mobile stays null.
 */
package com.zt.paymodule.net.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

/**
 * 卡列表请求（card/list）
 */
public class GetCardListRequestBody extends CommonRequestBody {
    private Integer channelType;
    private Integer clientType;

    public Integer getChannelType() {
        return channelType;
    }

    public void setChannelType(Integer channelType) {
        this.channelType = channelType;
    }

    public Integer getClientType() {
        return clientType;
    }

    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }
}
