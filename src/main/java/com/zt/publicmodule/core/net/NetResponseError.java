package com.zt.publicmodule.core.net;

/**
 * 网络请求错误: the cause (may be null) and a reason code: 11 超时, 12 网络不可用, 13 json解析错误,
 * -1 其他.
 */
public class NetResponseError {

    private Throwable cause;
    private int reason;

    /**
     * cause may be null; branch on reason rather than on the exception type.
     */
    public NetResponseError(Throwable cause, int reason) {
        this.cause = cause;
        this.reason = reason;
    }

    public Throwable getCause() {
        return cause;
    }

    public int getReason() {
        return reason;
    }
}
