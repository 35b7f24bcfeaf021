// Stand-in for the Alipay inside SDK: result codes of the bus-card 授权 operation.
package com.alipay.android.phone.inside.api.result.buscode;

import com.alipay.android.phone.inside.api.result.ResultCode;

public class BusAuthCode extends ResultCode {
    public static final BusAuthCode SUCCESS = new BusAuthCode("9000", "授权成功");
    public static final BusAuthCode TIMEOUT = new BusAuthCode("6002", "授权超时");
    public static final BusAuthCode FAILED = new BusAuthCode("4000", "授权失败");
    public static final BusAuthCode PARAMS_ILLEGAL = new BusAuthCode("4001", "参数错误");

    private BusAuthCode(String value, String memo) {
        super(value, memo);
    }
}
