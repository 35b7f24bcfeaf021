package com.jalrodex.TQR.couponlib.http;

/**
 * 券服务 HTTP 请求的回调：onSuccess 给出应答模型，onFailed 为服务端返回的失败说明，onError 为网络错误。
 */
public interface HttpCallback {

    <T> void onSuccess(T model);

    void onFailed(String error);

    void onError(String error);
}
