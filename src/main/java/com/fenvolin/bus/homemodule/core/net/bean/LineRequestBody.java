package com.fenvolin.bus.homemodule.core.net.bean;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

/**
 * 线路请求: the line id, RSA-encrypted by the caller.
 */
public class LineRequestBody extends CommonRequestBody {

    /**
     * Serialised by field name, so renaming it changes the JSON key sent.
     */
    private String lineId;

    public LineRequestBody(String lineId) {
        this.lineId = lineId;
    }
}
