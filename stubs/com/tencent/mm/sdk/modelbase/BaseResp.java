// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): WeChat's answer to the app's request, with
// its command type and error code.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_COMM = -1;
        public static final int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    /**
     * The constructor fixes the type here; in the WeChat SDK, getType is abstract.
     */
    public int getType() {
        return type;
    }
}
