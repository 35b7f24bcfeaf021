// Stand-in for the Alipay inside SDK: the code and JSON result text of one operation.
package com.alipay.android.phone.inside.api.result;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationResult<T extends ResultCode> {
    private final T code;
    private final String result;

    public OperationResult(T code, String result) {
        this.code = code;
        this.result = result;
    }

    public T getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }

    public String toJsonString() {
        try {
            return new JSONObject().put("code", code.getValue()).put("memo", code.getMemo()).put("result", result).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
