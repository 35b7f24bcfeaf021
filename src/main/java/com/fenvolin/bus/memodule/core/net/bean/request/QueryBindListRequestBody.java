package com.fenvolin.bus.memodule.core.net.bean.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

/**
 * 授权信息查询 request body: the third-party channel to list ("1" = Alipay).
 */
public class QueryBindListRequestBody extends CommonRequestBody {

    /**
     * Serialised by field name. The server reads this exact key.
     */
    private String channelType;

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

}
