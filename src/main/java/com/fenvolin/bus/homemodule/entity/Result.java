/*
 * Holds a status code and its description as strings, both null until set; no check of the code's
 * value is made here.
 */
package com.fenvolin.bus.homemodule.entity;

public class Result {
    private String resultCode;//状态码
    private String resultDes;//返回描述

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDes() {
        return resultDes;
    }

    public void setResultDes(String resultDes) {
        this.resultDes = resultDes;
    }
}
