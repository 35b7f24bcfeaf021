// Stand-in for the Alipay inside SDK: result codes of the bus-card 生码 operation.
package com.alipay.android.phone.inside.api.result.buscode;

import com.alipay.android.phone.inside.api.result.ResultCode;

public class BusGenCode extends ResultCode {
    public static final BusGenCode SUCCESS = new BusGenCode("9000", "生码成功");
    public static final BusGenCode UNAUTH = new BusGenCode("2001", "用户未授权");
    public static final BusGenCode NOCARD = new BusGenCode("2002", "用户未领卡");
    public static final BusGenCode PARAMS_ILLEGAL = new BusGenCode("4001", "参数错误");
    public static final BusGenCode FAILED = new BusGenCode("4000", "生码失败");
    public static final BusGenCode VERIFY_TIMOUT = new BusGenCode("2003", "核身超时");
    public static final BusGenCode ALIPAY_VERSION_UNMATCH = new BusGenCode("2004", "支付宝版本过低");

    private BusGenCode(String value, String memo) {
        super(value, memo);
    }
}
