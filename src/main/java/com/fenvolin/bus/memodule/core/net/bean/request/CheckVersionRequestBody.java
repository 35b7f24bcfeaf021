/*
 * Request body adding a client type and a numeric version to the inherited common fields. Both are
 * boxed Integers and stay null until their setters run.
 */
package com.fenvolin.bus.memodule.core.net.bean.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

public class CheckVersionRequestBody extends CommonRequestBody {

    private Integer clientType;
    private Integer version;

    public Integer getClientType() {
        return clientType;
    }

    public Integer getVersion() {
        return version;
    }

    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
