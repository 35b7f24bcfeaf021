package com.fenvolin.bus.homemodule.core.net.bean;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

/**
 * 实时车辆请求: the line id, RSA-encrypted by the caller.
 */
public class DetailDataRequestBody extends CommonRequestBody {

    /**
     * Serialised by field name, so renaming it changes the JSON key sent.
     */
    private String lineId;

    public DetailDataRequestBody(String lineId) {
        this.lineId = lineId;
    }
}
