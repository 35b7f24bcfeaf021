/*
 * Shared configuration for the pay module: cache name, app code, full endpoint and help-page URLs,
 * product codes, channel and client types, and coupon kind codes. Every field is public static but
 * not final, so an assignment anywhere changes the value for all later readers.
 */
package com.zt.paymodule.net;

public class PayConstants {

    public static String cacheName = "pay_jalrodex_cache";//cache 缓存名称
    public static String appCode = "YOUR_APP_CODE";//appCode
    public static String qrcodeBaseUrl = "https://app.buspay.example/app/v2/qrcode/";//二维码的baseUrl
    public static String bindUserInfoUrl = "https://api.example/app/v2/user/alipay/bindUserInfo";//强制绑定支付宝用户
    public static String goldRegistrationUrl = "https://pay.example/app/common/v2/gold/registration";//同步金码注册
    public static String goldCertificationUrl = "https://api.example/app/common/v2/gold/certification";//同步金码实名
    public static String emptyString = "";
    public static String selfCardProductCode = "SELF_CARD_001";//自有卡的编码
    public static String goldCardProductCode = "GOLD_CARD_001";//金码卡的编码

    /**
     * Same page as cardExpUrl with different fragment anchors.
     */
    public static String cardExpExp1Url = "https://h5.buspay.example/YOUR_APP_CODE/cardExp.html#exp1";//如何开通金码卡
    public static String cardExpExp2Url = "https://h5.buspay.example/YOUR_APP_CODE/cardExp.html#exp2";//如何开通自有卡
    public static String cardExpUrl = "https://h5.buspay.example/YOUR_APP_CODE/cardExp.html";//全部规则
    public static String cardExpExp3Url = "https://h5.buspay.example/YOUR_APP_CODE/cardExp.html#exp3";//如何生成验证码

    public static String useDescriptionUrl = "https://h5.buspay.example/YOUR_APP_CODE/useDescription.html";//用卡说明
    public static String refundRulesUrl = "https://h5.buspay.example/YOUR_APP_CODE/refundRules.html";//退卡说明<退卡规则>
    public static String ruleDescriptionUrl = "https://h5.buspay.example/YOUR_APP_CODE/ruleDescription.html";//消费规则<规则说明>
    public static String purchaseRulesUrl = "https://h5.buspay.example/YOUR_APP_CODE/purchaseRules.html";//购卡说明<购卡规则>


    public static int defaultVersion = 1;//支付宝版本号
    public static String publicKeyName = "com.jalrodex.TQR.v2.SDK.PUBLICKEY";


    /**
     * Channel types here are strings, while channelTypeDefault is an Integer. Calling equals
     * between a String and an Integer is always false.
     */
    public static String channelTypeOne = "1";//自有卡
    public static String channelTypeTwo = "2";//金码卡
    public static String zeroCode = "00000";//交易结果
    /**
     * Coupon kinds, compared in the coupon fragment and the coupon detail presenter.
     */
    public static String couponKindReduction = "3";//减免券
    /**
     * Kinds are string codes, so a coupon kind must match this text exactly; TextUtils.equals does
     * no numeric comparison.
     */
    public static String couponKindDiscount = "4";//折扣券
    public static Integer clientTypeOne = 1;//客户端类型   安卓
    public static Integer channelTypeDefault = 1;//默认自有卡


}
