package com.fenvolin.bus.homemodule.core.net.bean;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

/**
 * 站点请求: the stop id, RSA-encrypted by the caller.
 */
public class StationRequestBody extends CommonRequestBody {

    /**
     * Serialised by field name, so renaming it changes the JSON key sent.
     */
    private String stationId;

    public StationRequestBody(String stationId) {
        this.stationId = stationId;
    }
}
