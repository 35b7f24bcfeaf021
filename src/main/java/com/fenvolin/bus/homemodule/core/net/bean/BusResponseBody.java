package com.fenvolin.bus.homemodule.core.net.bean;

/**
 * 公交接口的外层回复: success, and data holding the inner reply ({"resultCode", "data", ...}) as a
 * JSON string, which NetResponseResult.parse reads.
 */
public class BusResponseBody {

    /**
     * Gson fills these fields by name, so they must keep the JSON key names.
     */
    private boolean success;
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }
}
