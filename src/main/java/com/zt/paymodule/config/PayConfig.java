/*
 * Request codes and mutable static flags shared across payment screens. The flags last for the
 * whole process and stay set until some code resets them.
 */
package com.zt.paymodule.config;

/**
 * 支付模块的请求码与跨页面的支付状态。
 */
public class PayConfig {
    public static final int RECHARGE_REQUEST_CODE = 2001;//充值结果
    public static final int REQUEST_CODE = 2002;//金码充值

    public static boolean rechargeFlag = false;//从余额页进入充值
    public static boolean rechargeMode = false;//从钱包进入充值
    public static boolean rechargeFromRide = false;//从乘车码进入充值
    public static boolean isPurchase = false;//微信支付的是购券
    public static String iconUrl;//所购券包的图标
    public static String rechargeValue;//微信充值的金额
}
