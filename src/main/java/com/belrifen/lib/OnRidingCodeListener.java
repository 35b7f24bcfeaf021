package com.belrifen.lib;

/**
 * 乘车码 SDK 的异步结果回调：data 为应答数据（如 GCUserInfo 或字符串）。
 */
public interface OnRidingCodeListener {

    /**
     * Called with the result code, its message and the reply data, which may be a GCUserInfo or a
     * string.
     */
    void onSuccess(String code, String msg, Object data);

    /**
     * Failure carries no data, only a code and a message.
     */
    void onFail(String code, String msg);
}
