/*
 * Splits the result text on semicolons and keeps the braced resultStatus value; getResultStatus
 * stays null until parse finds a matching part.
 */
package com.zt.publicmodule.core.util;

import android.text.TextUtils;

/**
 * 支付宝支付结果: reads resultStatus out of the SDK's text "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {

    private String rawResult;
    private String resultStatus;

    public PayResult(String rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                // The 14-character prefix and the closing brace are cut off, so
                // "resultStatus={9000}" gives "9000"; a later matching part overwrites an earlier
                // one.
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
