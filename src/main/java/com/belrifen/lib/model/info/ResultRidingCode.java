/*
 * Outcome of making a riding code, with result code, message and the code itself, each set
 * separately; each getter returns "" for an unset field.
 */
package com.belrifen.lib.model.info;

/**
 * 生码结果：结果码、说明与乘车码
 */
public class ResultRidingCode {
    private String resultCode;
    private String resultMsg;
    private String ridingCode;

    public String getResultCode() {
        return resultCode == null ? "" : resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg == null ? "" : resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * Reads "" until setRidingCode gets a non-null value.
     */
    public String getRidingCode() {
        return ridingCode == null ? "" : ridingCode;
    }

    public void setRidingCode(String ridingCode) {
        this.ridingCode = ridingCode;
    }
}
