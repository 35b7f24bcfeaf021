// Stand-in for the Alipay inside SDK: an operation's result code with its description.
package com.alipay.android.phone.inside.api.result;

public abstract class ResultCode {
    private final String value;
    private final String memo;

    protected ResultCode(String value, String memo) {
        this.value = value;
        this.memo = memo;
    }

    public String getValue() {
        return value;
    }

    public String getMemo() {
        return memo;
    }
}
