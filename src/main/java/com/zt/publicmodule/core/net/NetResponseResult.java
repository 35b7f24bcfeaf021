/*
 * Parses a server JSON reply into a result. A resultCode of "1" marks success, and the "data"
 * value is kept according to its JSON type. A failure keeps resultDes as the message. Every other
 * top-level key goes into extras. The parser methods read dataObject or dataArray from it, and
 * ApiCallback branches on isSuccess.
 */
package com.zt.publicmodule.core.net;

import com.zt.publicmodule.core.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络访问结果
 */
public class NetResponseResult {

    // 返回的字符串json数据
    private String json;
    // 返回码
    private String resultCode;
    // 错误信息或返回提示信息
    private String message;
    // 返回的json数据中的"data"字段的JSONObject
    private JSONObject dataObject;
    private JSONArray dataArray;
    private String dataString;
    // 返回成功状态
    private boolean success = false;
    // 返回json数据中的可能的其他字段数据
    private Map<String, Object> extras = new HashMap<String, Object>();

    public static NetResponseResult parse(String json) throws JSONException {
        NetResponseResult result = new NetResponseResult();
        result.json = json;
        LogUtil.error("NetResponseResult", "response the json data = " + json);
        // Text that is not a JSON object throws JSONException to the caller, and no result is
        // returned.
        JSONObject jobj = new JSONObject(json);
        result.resultCode = jobj.optString("resultCode");
        if ("1".equals(result.resultCode)) {
            result.success = true;
            // At most one of dataObject, dataArray or dataString is set; a number, boolean or null
            // data value leaves all three null.
            if (jobj.has("data")) {
                Object object = jobj.get("data");
                if (object instanceof JSONObject) {
                    result.dataObject = (JSONObject) object;
                } else if (object instanceof JSONArray) {
                    result.dataArray = (JSONArray) object;
                } else if (object instanceof String) {
                    result.dataString = (String) object;
                }
            }
        } else {
            // optString gives "" when resultDes is absent, so a failed result never has a null
            // message.
            result.message = jobj.optString("resultDes");
        }
        Iterator<String> iterator = jobj.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.equals("resultCode") || key.equals("resultDes") || key.equals("data")) {
                continue;
            }

            result.extras.put(key, jobj.get(key));
        }

        return result;
    }

    public String getJson() {
        return json;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        // The message stays null only for successful results, so this fallback text is what a
        // success returns.
        return message == null ? "unknown exception!" : message;
    }

    public JSONObject getDataObject() {
        return dataObject;
    }

    public JSONArray getDataArray() {
        return dataArray;
    }

}
