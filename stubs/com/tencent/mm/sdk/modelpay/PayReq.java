// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): a payment request handed to WeChat.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
