/*
 * Generic serializable response wrapper that pairs a payload of any type T with a string result
 * code and a description. asSuccessful turns the code into a yes-or-no test.
 */
package com.fenvolin.bus.memodule.core.net.bean.response;

import android.text.TextUtils;

import java.io.Serializable;

public class BusAppInfoResponseBody<T> implements Serializable {

    private T data;
    private String resultCode;
    private String resultDes;

    // "1" means the server accepted the request
    public boolean asSuccessful() {
        // TextUtils.equals accepts a null resultCode and returns false instead of throwing. Codes
        // such as "01" or " 1" also give false, because the match is exact.
        return TextUtils.equals(resultCode, "1");
    }

    public T getData() {
        return data;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDes() {
        return resultDes;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultDes(String resultDes) {
        this.resultDes = resultDes;
    }
}
