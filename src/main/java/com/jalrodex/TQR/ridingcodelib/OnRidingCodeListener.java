/*
 * Asynchronous riding-code results: onSuccess carries code, message and data, and onFail carries
 * code and message.
 */
package com.jalrodex.TQR.ridingcodelib;

/**
 * 乘车码服务的异步结果回调：data 为应答中的字符串（如用户号、电子卡号或二维码数据）。
 */
public interface OnRidingCodeListener {

    void onSuccess(String code, String msg, String data);

    void onFail(String code, String msg);
}
