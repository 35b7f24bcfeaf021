/*
 * Gives callers a single entry point for account operations. Each public method forwards its
 * arguments unchanged to the matching AccountCodeGateway call, inserting the appKey read at
 * construction right after userId. No argument is checked here. Results come back only through the
 * listener, so every method returns before its request completes.
 */
package com.jalrodex.TQR.accountcodelib;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belrifen.lib.common.CodeUtils;
import com.jalrodex.TQR.accountcodelib.api.AccountCodeGateway;

/**
 * 账户 SDK 入口：进程内单例（保留第一次传入的 Context），给每个调用补上应用的 appKey（清单 meta-data
 * com.belrifen.v2.appkey）后交给 AccountCodeGateway，结果经 OnAccountCodeListener 在网络线程上回调。
 */
public class AccountCode {
    @SuppressLint("StaticFieldLeak")
    private static AccountCode instance;

    private final String appKey;
    private final AccountCodeGateway gateway;

    /**
     * appKey and gateway are built from the first caller's Context only.
     */
    private AccountCode(Context context) {
        appKey = CodeUtils.getAppKey(context);
        gateway = new AccountCodeGateway(context);
    }

    /**
     * synchronized so that concurrent first calls create a single instance; the Context passed on
     * later calls is ignored.
     */
    public static synchronized AccountCode getInstance(Context context) {
        if (instance == null) {
            instance = new AccountCode(context);
        }
        return instance;
    }

    /** 账户信息，成功时 data 为 AccountInfoBody */
    public void getAccountInfo(String userId, OnAccountCodeListener listener) {
        gateway.getAccountInfo(userId, appKey, listener);
    }

    /** 余额，成功时 data 为余额字符串 */
    public void queryBalance(String userId, OnAccountCodeListener listener) {
        gateway.getBalance(userId, appKey, listener);
    }

    /** 充值可用的支付方式，成功时 data 为 PayWayVo */
    public void queryPayWay(String userId, OnAccountCodeListener listener) {
        gateway.getChannels(userId, appKey, listener);
    }

    /** 支付渠道与代扣签约标志，成功时 data 为 ChannelInfoVo */
    public void getChannelInfo(String userId, OnAccountCodeListener listener) {
        gateway.getChannelAndAgentFlag(userId, appKey, listener);
    }

    /** 支付订单，成功时 data 为 PaymentOrderBody */
    public void getTransactionList(String userId, String pageNo, String pageSize, String tranStat,
                                   String startDate, String endDate, OnAccountCodeListener listener) {
        // Paging and filter values are passed through as strings in the order given; nothing is
        // parsed or checked here.
        gateway.getTranInfos(userId, appKey, pageNo, pageSize, tranStat, startDate, endDate, listener);
    }

    /** 充值与提现明细，成功时 data 为 RechargeAndWithdrawBody */
    public void getRechargeAndWithdrawList(String userId, String pageNo, String pageSize, String tranStat,
                                           String startDate, String endDate, OnAccountCodeListener listener) {
        gateway.getRechargeRefundInfos(userId, appKey, pageNo, pageSize, tranStat, startDate, endDate, listener);
    }

    /** 开通免密代扣 */
    public void openWithhold(String userId, String returnUrl, String channelId, OnAccountCodeListener listener) {
        gateway.signPaybackAgreement(userId, appKey, returnUrl, channelId, listener);
    }

    /** 关闭免密代扣 */
    public void closeWithhold(String userId, String channelId, OnAccountCodeListener listener) {
        gateway.cancelDeductAgreement(userId, appKey, channelId, listener);
    }

    /** 支付宝补缴订单 */
    public void againPayment(String userId, String tranSno, OnAccountCodeListener listener) {
        // againPayment and againPaymentWeiXin differ only in the gateway call, repayAlipay versus
        // repayWechat; againPayWay takes the channel as an argument instead.
        gateway.repayAlipay(userId, appKey, tranSno, listener);
    }

    /** 微信补缴订单 */
    public void againPaymentWeiXin(String userId, String tranSno, OnAccountCodeListener listener) {
        gateway.repayWechat(userId, appKey, tranSno, listener);
    }

    /** 用指定渠道补缴订单 */
    public void againPayWay(String userId, String tranSno, String channelId, String returnUrl, OnAccountCodeListener listener) {
        gateway.payAgain(userId, appKey, tranSno, channelId, returnUrl, listener);
    }

    /** 充值 */
    public void rechargeAccount(String userId, String tranAmt, String channelId, String returnUrl, OnAccountCodeListener listener) {
        // tranAmt goes through as the caller's string, with no parsing or unit conversion here.
        gateway.recharge(userId, appKey, tranAmt, channelId, returnUrl, listener);
    }

    /** 全额提现到退款账户 */
    public void refundAll(String userId, String buyerLogonId, String channelId, String tranAmt, OnAccountCodeListener listener) {
        // Arguments keep the caller's order after appKey: buyerLogonId, channelId, then tranAmt.
        gateway.refundAll(userId, appKey, buyerLogonId, channelId, tranAmt, listener);
    }

    /** 撤销全额提现 */
    public void cancelRefundAll(String userId, OnAccountCodeListener listener) {
        gateway.cancelRefundAll(userId, appKey, listener);
    }

    /** 提现账号，成功时 data 为 GetCustAlipayAcct */
    public void getCustPayAcctr(String userId, String channelId, OnAccountCodeListener listener) {
        gateway.getRefundAccount(userId, appKey, channelId, listener);
    }

    /** 提现渠道，成功时 data 为 GetChannelIdInformationBody */
    public void getChannelIdInformation(String userId, OnAccountCodeListener listener) {
        gateway.getWithdrawChannelId(userId, appKey, listener);
    }
}
