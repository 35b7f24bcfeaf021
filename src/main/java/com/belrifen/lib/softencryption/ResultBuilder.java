/*
 * Builds a ResultDataInfo for a failure.
 */
package com.belrifen.lib.softencryption;

import com.belrifen.lib.model.info.ResultDataInfo;

/**
 * 构造失败的待签名结果：给出结果码与说明，待签名数据为空。
 */
public class ResultBuilder {

    public ResultDataInfo fail(String code, String msg) {
        ResultDataInfo info = new ResultDataInfo();
        info.setResultCode(code);
        info.setResultMsg(msg);
        // Stored as "" rather than left null, so even direct field reads see empty strings.
        info.setSignParamData("");
        info.setSignBodyData("");
        return info;
    }
}
