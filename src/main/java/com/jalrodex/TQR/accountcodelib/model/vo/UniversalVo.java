/*
 * Generic response envelope whose getters return fields as parsed, so body is null when the
 * response carries none.
 */
package com.jalrodex.TQR.accountcodelib.model.vo;

import java.util.List;

/**
 * 服务端应答 {"resultCode":"00000","resultMsg":…,"body":[…]}；各 *Vo 以 body 元素的类型继承它。
 */
public class UniversalVo<T> {
    private String resultCode;
    private String resultMsg;
    private List<T> body;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<T> getBody() {
        return body;
    }
}
