/*
 * Result of preparing data to sign: a code and message, plus the body text to sign and the request
 * parameters as JSON. Setters store values as given, and getters turn null into "".
 */
package com.belrifen.lib.model.info;

/**
 * 待签名数据的结果：结果码与说明、待签名原文 signBodyData 与请求参数 signParamData（JSON）
 */
public class ResultDataInfo {
    private String resultCode;
    private String resultMsg;
    private String signBodyData;
    private String signParamData;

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

    public String getSignBodyData() {
        return signBodyData == null ? "" : signBodyData;
    }

    public void setSignBodyData(String signBodyData) {
        this.signBodyData = signBodyData;
    }

    /**
     * On failure both sign fields are empty, because ResultBuilder.fail sets them that way.
     */
    public String getSignParamData() {
        return signParamData == null ? "" : signParamData;
    }

    public void setSignParamData(String signParamData) {
        this.signParamData = signParamData;
    }
}
