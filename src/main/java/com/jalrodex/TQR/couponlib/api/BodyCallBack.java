/*
 * Separates server rejections from network errors; both failure methods carry only a message
 * string.
 */
package com.jalrodex.TQR.couponlib.api;

/**
 * 券接口的结果回调（在主线程上）：onSuccess 给出解析后的应答，onFailed 为服务端拒绝或参数不合法，onError 为网络错误。
 */
public interface BodyCallBack<T> {

    void onSuccess(T result);

    void onFailed(String message);

    void onError(String message);
}
