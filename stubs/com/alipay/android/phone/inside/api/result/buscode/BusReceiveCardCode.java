// Stand-in for the Alipay inside SDK: result codes of the bus-card 领卡 operation.
package com.alipay.android.phone.inside.api.result.buscode;

import com.alipay.android.phone.inside.api.result.ResultCode;

public class BusReceiveCardCode extends ResultCode {
    public static final BusReceiveCardCode SUCCESS = new BusReceiveCardCode("9000", "领卡成功");
    public static final BusReceiveCardCode TIMEOUT = new BusReceiveCardCode("6002", "领卡超时");
    public static final BusReceiveCardCode FAILED = new BusReceiveCardCode("4000", "领卡失败");
    public static final BusReceiveCardCode PARAMS_ILLEGAL = new BusReceiveCardCode("4001", "参数错误");

    private BusReceiveCardCode(String value, String memo) {
        super(value, memo);
    }
}
