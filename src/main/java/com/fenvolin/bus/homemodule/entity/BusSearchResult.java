package com.fenvolin.bus.homemodule.entity;

/**
 * 搜索结果: the whole inner reply of the search endpoint, whose data holds the lines and stops.
 */
public class BusSearchResult {

    /**
     * Both fields are filled by Gson from the inner reply, matched by key name.
     */
    private String resultCode;
    private BusSearchData data;

    public String getResultCode() {
        return resultCode;
    }

    public BusSearchData getData() {
        return data;
    }
}
