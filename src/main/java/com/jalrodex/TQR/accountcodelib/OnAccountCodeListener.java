/*
 * Both methods run off the main thread, so UI work in either must be posted back.
 */
package com.jalrodex.TQR.accountcodelib;

/**
 * 账户接口的异步结果回调（在网络线程上回调）：data 为应答体，如 AccountInfoBody、*Vo 或字符串。
 */
public interface OnAccountCodeListener {

    void onSuccess(String code, String msg, Object data);

    void onFail(String code, String msg);
}
