/*
 * One static helper turns a parsed reply, which may be null, into exactly one callback call, and
 * onError is never used here.
 */
package com.jalrodex.TQR.couponlib.util;

import com.jalrodex.TQR.couponlib.api.BodyCallBack;

/**
 * 处理购券与退款的应答：解析出的模型交给 onSuccess，无法解析（为空）时走 onFailed。publicKey 为请求所带的公钥，此处未用。
 */
public class ResponseUtil {

    public static <T> void handleResponse(T model, String publicKey, BodyCallBack callback) {
        if (model == null) {
            callback.onFailed("应答数据无法解析");
        } else {
            callback.onSuccess(model);
        }
    }
}
