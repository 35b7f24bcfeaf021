/*
 * Provides one shared entry point for account, payment, recharge, binding and password operations
 * that all go through a PaymentGatewayApi client. Each public operation first checks its required
 * arguments, then network availability (and, for the two WeChat H5 variants, that WeChat is
 * installed), and then either forwards to the client with the stored app key or reports a fixed
 * failure code to the caller's OnAccountCodeListener. The password flows chain steps. A gateway
 * check or flag query runs first. Its success hops onto the caller's Activity to collect and
 * confirm a password through PasswordDialog. Only a matching second entry triggers the final
 * gateway call. Every outcome, including cancellation and validation errors, reaches the caller
 * through the listener rather than a return value.
 */
package com.belrifen.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import com.belrifen.lib.common.CodeUtils;
import com.belrifen.lib.common.Logger;
import com.belrifen.lib.gateway.PaymentGatewayApi;
import com.belrifen.lib.ui.PasswordDialog;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.zt.publicmodule.core.util.NetworkUtil;

public class AccountCode {
    /**
     * The single instance keeps the Context from its first creation for as long as the class stays
     * loaded. The annotation silences the lint warning that a Context held in a static field
     * raises.
     */
    @SuppressLint("StaticFieldLeak")
    private static AccountCode instance;

    /**
     * Used for network checks, the WeChat install check, logging and package queries. In
     * withdrawalsAccount it is also used to resolve the forget-password URL, while the Activity
     * passed by the caller starts it.
     */
    private final Context context;
    /**
     * Read once from the context in the constructor and sent as the app identifier on every
     * gateway call. A later change in what CodeUtils.getAppKey would return is not seen by this
     * instance.
     */
    private final String appId;
    /**
     * All gateway traffic goes through this one client, which is built with the same context as
     * the facade.
     */
    private final PaymentGatewayApi client;

    private AccountCode(Context context) {
        this.context = context;
        this.appId = CodeUtils.getAppKey(context);
        this.client = new PaymentGatewayApi(this.context);
    }

    /**
     * Synchronized so that two threads racing on the first call cannot create two instances. The
     * context argument matters only on the first call. A later call with a different Activity
     * still gets the instance bound to the first context.
     */
    public static synchronized AccountCode getInstance(Context context) {
        if (AccountCode.instance == null) {
            AccountCode.instance = new AccountCode(context);
        }
        return AccountCode.instance;
    }

    /**
     * Argument checks come before the network check. A call with an empty tranSno while offline
     * therefore reports 00011, not 00001.
     */
    public void againPayment(String userId, String tranSno, final OnAccountCodeListener callback) {

        // TextUtils.isEmpty is true for both null and "", so either value fails validation here
        // and in the other methods.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tranSno)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            // The client reports success or failure to the same callback. This facade adds no
            // handling of its own after forwarding.
            this.client.repayByAlipay(userId, this.appId, tranSno, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    /**
     * returnUrl is not validated and goes to the gateway as given, possibly empty.
     */
    public void againPaymentCmb(String userId, String tranSno, String returnUrl, final OnAccountCodeListener callback) {

        // Only userId and tranSno are checked. returnUrl is forwarded as is, as the method's doc
        // states.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tranSno)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            this.client.payBankCardAgain(userId, this.appId, tranSno, returnUrl, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    /**
     * Same shape as againPayment, but forwards to the WeChat repay call.
     */
    public void againPaymentWeiXin(String userId, String tranSno, final OnAccountCodeListener callback) {

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tranSno)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            this.client.repayByWechat(userId, this.appId, tranSno, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    public void againPaymentWeiXinH5(String userId, String tranSno, final OnAccountCodeListener callback) {

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tranSno)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        // The install check comes before the network check. With no WeChat and no network, the
        // caller gets 00025, not 00001.
        if (CodeUtils.isWeChatInstalled(this.context)) {
            if (NetworkUtil.isNetworkAvailable(this.context)) {
                this.client.repayByWechatH5(userId, this.appId, tranSno, callback);
            } else {
                callback.onFail("00001", "无可用网络");
            }
        } else {
            callback.onFail("00025", "用户手机没有微信应用");
        }
    }

    /**
     * All three identifiers are required. Note that orgCode is placed before appId in the client
     * call, unlike the order of this method's parameters.
     */
    public void bindAlipayNo(String userId, String orgCode, String thirdPayNo, final OnAccountCodeListener callback) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode) || TextUtils.isEmpty(thirdPayNo)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            this.client.bindAlipayAccount(userId, orgCode, this.appId, thirdPayNo, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    /**
     * realName and idCardNo are optional and are passed through even when empty. All the other
     * fields are required.
     */
    public void bindBankCard(String userId, String orgCode, String realName, String mobile, String idCardNo,
                             String bankNo, String bankBranchName, String bankPlace, final OnAccountCodeListener callback) {
        // Six fields are checked here, so a call with every field filled except realName still
        // passes validation.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(bankNo)
                || TextUtils.isEmpty(bankBranchName) || TextUtils.isEmpty(bankPlace) || TextUtils.isEmpty(orgCode)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            // The client receives appId between orgCode and realName. The remaining fields keep
            // the order in which they were passed in.
            this.client.bindBankCard(userId, orgCode, this.appId, realName, mobile, idCardNo, bankNo, bankBranchName,
                    bankPlace, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    /**
     * Forwards to cancelAgentSign, the counterpart of the requestAgentSign call made in
     * openWithholdCmb.
     */
    public void closeWithhold(String userId, String orgCode, final OnAccountCodeListener callback) {

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            this.client.cancelAgentSign(userId, orgCode, this.appId, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    /**
     * The identity check runs first. If its result carries code "00000" and a non-empty payment
     * id, two dialogs on the Activity collect the new password. Only when both entries match is
     * setPassword called with that payment id and the caller's token. The caller's listener
     * receives the setPassword result directly, or one of the failure codes 00021, 00022 or the
     * gateway's own code.
     */
    public void forgetPayPassword(String userId, String idNo, String token, final Activity activity, final OnAccountCodeListener callback) {

        // activity is required because every dialog in this flow is shown on it.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(idNo) || TextUtils.isEmpty(token) || activity == null) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            this.client.checkIdCardNo(userId, this.appId, idNo, new OnAccountCodeListener() {
                @Override
                public void onFail(final String code, final String message) {
                    // Gateway failures pass through with their original code and message.
                    callback.onFail(code, message);
                }

                @Override
                public void onSuccess(final String code, final String message, Object data) {
                    // data is cast straight to String. If the gateway returns another type on
                    // success, this throws a ClassCastException instead of calling back.
                    final String paymentId = (String) data;

                    // The gateway can report through onSuccess with a code other than "00000".
                    // Such a result is handled as a failure below.
                    if ("00000".equals(code)) {
                        if (!TextUtils.isEmpty(paymentId)) {
                            // The dialogs are built inside runOnUiThread so they are created on
                            // the main thread, whatever thread the gateway callback arrives on.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final PasswordDialog passwordDialog = new PasswordDialog(activity, "请输入新支付密码");
                                    passwordDialog.show();
                                    passwordDialog.setPasswordListener(new PasswordDialog.PasswordListener() {
                                        @Override
                                        public void onPasswordEntered(final String password) {
                                            Logger.log(context, "用户设置密码第一次为：");
                                            // password is final so the confirmation listener can
                                            // compare against the first entry.
                                            final PasswordDialog confirmDialog = new PasswordDialog(activity, "请再次输入密码");
                                            confirmDialog.show();
                                            confirmDialog.setPasswordListener(new PasswordDialog.PasswordListener() {
                                                @Override
                                                public void onPasswordEntered(String confirmedPassword) {
                                                    Logger.log(context, "用户设置密码第二次为：");
                                                    // For example, entering 123456 and then 123465
                                                    // reports 00022 and makes no gateway call. The user
                                                    // must start the whole flow again to retry.
                                                    if (confirmedPassword.equals(password)) {
                                                        Logger.log(context, "用户设置密码设置成功：");
                                                        // The first entry, password, is what gets stored. It
                                                        // is equal to confirmedPassword at this point.
                                                        client.setPassword(userId, appId, password, paymentId, token, callback);
                                                    } else {
                                                        callback.onFail("00022", "两次输入的支付密码不一致");
                                                    }
                                                }

                                                @Override
                                                public void onClose(boolean dismiss) {
                                                    Logger.log(context, "关闭密码键盘");
                                                    // Closing either the first or the confirmation
                                                    // dialog ends the flow with 00021.
                                                    callback.onFail("00021", "取消操作");
                                                }

                                                // Neither new-password dialog acts on the
                                                // forget-password event.
                                                @Override
                                                public void onForgetPassword() {
                                                }
                                            });
                                        }


                                        @Override
                                        public void onForgetPassword() {
                                        }

                                        @Override
                                        public void onClose(boolean dismiss) {
                                            Logger.log(context, "关闭密码键盘");
                                            callback.onFail("00021", "取消操作");
                                        }
                                    });
                                }
                            });
                        } else {
                            // A success code with an empty payment id still ends as a failure. For
                            // example, code "00000" with data "" reaches the caller as
                            // onFail("00000", message).
                            callback.onFail(code, message);
                        }
                    } else {
                        // Non-"00000" codes from onSuccess are forwarded unchanged as a failure.
                        callback.onFail(code, message);
                    }
                }
            });
        } else {
            callback.onFail("00001", "无可用网络");
        }

    }

    /**
     * Requires both the user and the org code. The account data itself comes back through the
     * callback from the client.
     */
    public void getAccountInfo(String userId, String orgCode, final OnAccountCodeListener callback) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            this.client.getAccountInfo(userId, orgCode, this.appId, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }

    }

    /**
     * Forwards to findAlipayAccount, which is the read counterpart of bindAlipayNo and
     * unbindAlipayAccount.
     */
    public void getAlipayInfo(String userId, String orgCode, final OnAccountCodeListener callback) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            this.client.findAlipayAccount(userId, orgCode, this.appId, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    /**
     * orgCode, tranStat, startDate and endDate are not validated. Only the user, pageNo and pageSize
     * are required.
     */
    public void getBalanceDetailList(String userId, String orgCode, String pageNo, String pageSize, String tranStat, String startDate, String endDate, final OnAccountCodeListener callback) {
        // pageNo and pageSize are plain strings checked only for emptiness. Values such as "0" or
        // "abc" pass and go to the gateway unparsed.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(pageNo) || TextUtils.isEmpty(pageSize)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            // This list comes from queryRechargeRefunds, while getTransactionList uses
            // queryPaymentOrders with the same parameter list.
            this.client.queryRechargeRefunds(userId, orgCode, this.appId, pageNo, pageSize, tranStat, startDate, endDate, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    /**
     * Requires both identifiers. The returned list is delivered through the callback.
     */
    public void getBindBankCardList(String userId, String orgCode, final OnAccountCodeListener callback) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            this.client.findBankCards(userId, orgCode, this.appId, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    /**
     * Forwards to getChannelAndAgentFlag. No local state is read or changed.
     */
    public void getChannelInfo(String userId, String orgCode, final OnAccountCodeListener callback) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            this.client.getChannelAndAgentFlag(userId, orgCode, this.appId, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    /**
     * Only userId is required here. The openFlg may be empty.
     */
    public void getTcardList(String userId, String openFlg, final OnAccountCodeListener callback) {
        if (TextUtils.isEmpty(userId)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            // appId is placed before openFlg in the client call.
            this.client.getCardList(userId, this.appId, openFlg, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    /**
     * Uses the same check as the repay methods: userId and tranSno are required.
     */
    public void getTransactionDetail(String userId, String tranSno, final OnAccountCodeListener callback) {

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tranSno)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            this.client.getTransactionDetail(userId, this.appId, tranSno, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    /**
     * The validation is the same as in getBalanceDetailList: orgCode, tranStat and the dates are
     * optional.
     */
    public void getTransactionList(String userId, String orgCode, String pageNo, String pageSize, String tranStat, String startDate, String endDate, final OnAccountCodeListener callback) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(pageNo) || TextUtils.isEmpty(pageSize)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            // Parameters reach the client in the same order as in getBalanceDetailList, with appId
            // inserted after orgCode.
            this.client.queryPaymentOrders(userId, orgCode, this.appId, pageNo, pageSize, tranStat, startDate, endDate, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    /**
     * The first dialog is shown directly rather than through runOnUiThread, so this method has to
     * be called on the main thread. The old password is checked first. Only a "00000" result leads
     * to the new-password and confirmation dialogs, and then to setPassword with the payment id
     * returned by the check.
     */
    public void modifyPayPassword(String userId, String token, final Activity activity, final OnAccountCodeListener callback) {

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token) || activity == null) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {

            // Closing this first prompt reports 00021 before any gateway call is made.
            final PasswordDialog passwordDialog = new PasswordDialog(activity, "请输入原支付密码");
            passwordDialog.show();
            passwordDialog.setPasswordListener(new PasswordDialog.PasswordListener() {
                @Override
                public void onPasswordEntered(final String oldPassword) {
                    Logger.log(context, "用户设置原密码为：");
                    // The old password and the caller's token go to checkPassword. A
                    // transport-level failure passes through unchanged.
                    client.checkPassword(userId, appId, oldPassword, token, new OnAccountCodeListener() {
                        @Override
                        public void onFail(String code, String message) {
                            callback.onFail(code, message);
                        }

                        @Override
                        public void onSuccess(String code, String message, Object data) {
                            // The payment id returned by the check goes to setPassword as is. No
                            // emptiness test is made here, unlike in forgetPayPassword.
                            final String paymentId = (String) data;

                            // Only code "00000" continues. Dialogs for the new password run on the
                            // UI thread because this callback may arrive elsewhere.
                            if ("00000".equals(code)) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final PasswordDialog passwordDialog = new PasswordDialog(activity, "请输入新支付密码");
                                        passwordDialog.show();
                                        passwordDialog.setPasswordListener(new PasswordDialog.PasswordListener() {
                                            @Override
                                            public void onPasswordEntered(final String password) {
                                                Logger.log(context, "用户设置密码第一次为：");
                                                final PasswordDialog confirmDialog = new PasswordDialog(activity, "请再次输入密码");
                                                confirmDialog.show();
                                                confirmDialog.setPasswordListener(new PasswordDialog.PasswordListener() {
                                                    @Override
                                                    public void onPasswordEntered(String confirmedPassword) {
                                                        Logger.log(context, "用户设置密码第二次为：");
                                                        // As in forgetPayPassword, the first entry is the
                                                        // one stored once the two entries match.
                                                        if (confirmedPassword.equals(password)) {
                                                            Logger.log(context, "用户设置密码设置成功：");
                                                            client.setPassword(userId, appId, password, paymentId, token, callback);
                                                        } else {
                                                            callback.onFail("00022", "两次输入的支付密码不一致");
                                                        }
                                                    }

                                                    @Override
                                                    public void onClose(boolean dismiss) {
                                                        Logger.log(context, "关闭密码键盘");
                                                        // Cancelling at the new-password or confirmation
                                                        // stage reports 00021, even though the old password
                                                        // has already been verified.
                                                        callback.onFail("00021", "取消操作");
                                                    }

                                                    @Override
                                                    public void onForgetPassword() {
                                                    }
                                                });
                                            }


                                            @Override
                                            public void onForgetPassword() {
                                            }

                                            @Override
                                            public void onClose(boolean dismiss) {
                                                Logger.log(context, "关闭密码键盘");
                                                callback.onFail("00021", "取消操作");
                                            }
                                        });
                                    }
                                });
                            } else {
                                // Any non-"00000" code from the check replaces the gateway's code
                                // and message with 00023. forgetPayPassword forwards the gateway's
                                // values instead.
                                callback.onFail("00023", "原支付密码输入错误");
                            }
                        }
                    });
                }

                @Override
                public void onForgetPassword() {
                }

                @Override
                public void onClose(boolean dismiss) {
                    Logger.log(context, "关闭密码键盘");
                    callback.onFail("00021", "取消操作");
                }
            });
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    /**
     * returnUrl is optional here, as it is in the other Cmb methods.
     */
    public void openWithholdCmb(String userId, String orgCode, String returnUrl, final OnAccountCodeListener callback) {

        // returnUrl is not part of validation.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            this.client.requestAgentSign(userId, orgCode, this.appId, returnUrl, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    /**
     * Requires both identifiers and forwards to getBalance.
     */
    public void queryBalance(String userId, String orgCode, final OnAccountCodeListener callback) {

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            this.client.getBalance(userId, orgCode, this.appId, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    /**
     * Forwards to getPayChannels. The available channels come back through the callback.
     */
    public void queryPayWay(String userId, String orgCode, final OnAccountCodeListener callback) {

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            this.client.getPayChannels(userId, orgCode, this.appId, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    public void rechargeAccount(String userId, String orgCode, String amount, final OnAccountCodeListener callback) {

        // amount is only checked for emptiness. It is sent to the gateway as text, without parsing
        // or range checks.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(amount) || TextUtils.isEmpty(orgCode)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            this.client.rechargeByAlipay(userId, orgCode, this.appId, amount, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    /**
     * Validation matches rechargeAccount. The extra returnUrl is forwarded without a check.
     */
    public void rechargeAccountCmb(String userId, String orgCode, String amount, String returnUrl, final OnAccountCodeListener callback) {

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(amount) || TextUtils.isEmpty(orgCode)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            this.client.rechargeByCmbZsPage(userId, orgCode, this.appId, amount, returnUrl, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    /**
     * Same validation as the other recharge methods, and forwards to the WeChat recharge call.
     */
    public void rechargeAccountWeiXin(String userId, String orgCode, String amount, final OnAccountCodeListener callback) {

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(amount) || TextUtils.isEmpty(orgCode)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            this.client.rechargeByWechat(userId, orgCode, this.appId, amount, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    public void rechargeAccountWeiXinH5(String userId, String orgCode, String amount, final OnAccountCodeListener callback) {

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(amount) || TextUtils.isEmpty(orgCode)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        // As in againPaymentWeiXinH5, a missing WeChat app (00025) is reported before a missing
        // network.
        if (CodeUtils.isWeChatInstalled(this.context)) {
            if (NetworkUtil.isNetworkAvailable(this.context)) {
                this.client.rechargeByWechatH5(userId, orgCode, this.appId, amount, callback);
            } else {
                callback.onFail("00001", "无可用网络");
            }
        } else {
            callback.onFail("00025", "用户手机没有微信应用");
        }


    }

    public void setPaymentMode(String userId, String orgCode, String payConf, final OnAccountCodeListener callback) {
        // payConf is required and forwarded as an opaque string.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode) || TextUtils.isEmpty(payConf)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            // This client call takes appId before orgCode, unlike most other forwards in this
            // class.
            this.client.setPayConfig(userId, this.appId, orgCode, payConf, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    /**
     * Forwards to unbindAlipayAccount. The Alipay number itself is not needed to unbind.
     */
    public void unbindAlipayNo(String userId, String orgCode, final OnAccountCodeListener callback) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            this.client.unbindAlipayAccount(userId, orgCode, this.appId, callback);
        } else {
            callback.onFail("00001", "无可用网络");
        }
    }

    /**
     * orderId is the identifier sent to every gateway call in this flow. The flow first asks
     * whether a payment password exists. Flag "0" leads to setting one, after which refund runs
     * with it. Any other flag prompts for the existing password and sends it to refund. url is
     * only used if the user picks forget-password on the existing-password prompt.
     */
    public void withdrawalsAccount(String orderId, String name, String account, String money, String url, String phone,
                                   String tag, final Activity activity, final OnAccountCodeListener callback) {
        // account is required only when tag is "6". For example, tag "6" with account "" reports
        // 00011, while tag "1" with account "" passes.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(tag) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(money)
                || TextUtils.isEmpty(name) || activity == null || ("6".equals(tag) && TextUtils.isEmpty(account))) {
            callback.onFail("00011", "传入参数不合法");
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this.context)) {

            // This flag query decides which of the two password branches runs.
            this.client.queryPayPasswordFlag(orderId, this.appId, new OnAccountCodeListener() {
                @Override
                public void onFail(String code, String message) {
                    callback.onFail(code, message);
                }


                @Override
                public void onSuccess(final String code, final String message, Object data) {
                    // data is cast straight to String, as in the other flows.
                    final String paymentFlag = (String) data;

                    // A non-"00000" code skips both password branches and is forwarded as a
                    // failure.
                    if ("00000".equals(code)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // "0": no payment password yet, so one is set before the withdrawal
                                if ("0".equals(paymentFlag)) {
                                    final PasswordDialog passwordDialog = new PasswordDialog(activity, "请设置支付密码");
                                    passwordDialog.show();
                                    passwordDialog.setPasswordListener(new PasswordDialog.PasswordListener() {
                                        @Override
                                        public void onPasswordEntered(final String password) {
                                            Logger.log(context, "用户设置密码第一次为：");
                                            final PasswordDialog confirmDialog = new PasswordDialog(activity, "请再次输入密码");
                                            confirmDialog.show();
                                            confirmDialog.setPasswordListener(new PasswordDialog.PasswordListener() {
                                                @Override
                                                public void onPasswordEntered(String confirmedPassword) {
                                                    Logger.log(context, "用户设置密码第二次为：");
                                                    if (confirmedPassword.equals(password)) {
                                                        Logger.log(context, "用户设置密码输入成功：");
                                                        // The new password is set with a null payment id,
                                                        // and phone takes the argument slot that the other
                                                        // flows fill with a token.
                                                        client.setPassword(orderId, appId, password, null, phone, new OnAccountCodeListener() {
                                                            @Override
                                                            public void onFail(String code, String message) {
                                                                callback.onFail(code, message);
                                                            }

                                                            @Override
                                                            public void onSuccess(String code, String message, Object data) {
                                                                // refund runs only after a "00000" set result. It
                                                                // reuses the password that was just set, so the user
                                                                // is not asked a third time.
                                                                if ("00000".equals(code)) {
                                                                    client.refund(orderId, name, appId,
                                                                            account, money, password, phone, tag, callback);
                                                                } else {
                                                                    callback.onFail(code, message);
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        callback.onFail("00022", "两次输入的支付密码不一致");
                                                    }
                                                }

                                                @Override
                                                public void onClose(boolean dismiss) {
                                                    Logger.log(context, "关闭密码键盘");
                                                    callback.onFail("00021", "取消操作");
                                                }

                                                @Override
                                                public void onForgetPassword() {
                                                }
                                            });
                                        }


                                        @Override
                                        public void onForgetPassword() {
                                        }

                                        @Override
                                        public void onClose(boolean dismiss) {
                                            Logger.log(context, "关闭密码键盘");
                                            callback.onFail("00021", "取消操作");
                                        }
                                    });
                                } else {
                                    // Every flag other than "0", including null, takes this
                                    // branch. For example, flag "1" shows the prompt for the
                                    // existing password.
                                    final PasswordDialog passwordDialog = new PasswordDialog(activity, true, "请输入支付密码");
                                    passwordDialog.show();
                                    passwordDialog.setPasswordListener(new PasswordDialog.PasswordListener() {
                                        @Override
                                        public void onForgetPassword() {
                                            // The url supplied to withdrawalsAccount is wrapped in
                                            // an ACTION_VIEW intent. It is launched only if the
                                            // package manager finds at least one activity for it.
                                            PackageManager pm = context.getPackageManager();
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            List<ResolveInfo> activitys = pm.queryIntentActivities(intent, 0);
                                            if (!activitys.isEmpty()) {
                                                // This starts the activity from the caller's activity,
                                                // so FLAG_ACTIVITY_NEW_TASK is not needed.
                                                activity.startActivity(intent);
                                                // Once the activity starts, the callback is not
                                                // invoked. The caller hears nothing on this path,
                                                // and the return keeps it from also receiving 00024.
                                                return;
                                            }
                                            callback.onFail("00024", "SchemeUrl找不到");
                                        }

                                        @Override
                                        public void onPasswordEntered(String password) {
                                            Logger.log(context, "用户密码为：");
                                            // The entered password is not checked locally. It goes
                                            // straight to refund, and the gateway's result reaches
                                            // the caller.
                                            client.refund(orderId, name, appId,
                                                    account, money, password, phone, tag, callback);
                                        }

                                        @Override
                                        public void onClose(boolean dismiss) {
                                            Logger.log(context, "关闭密码键盘");
                                            // Closing the prompt for the existing password reports
                                            // 00021, and no refund is made.
                                            callback.onFail("00021", "取消操作");
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        callback.onFail(code, message);
                    }
                }
            });

        } else {
            callback.onFail("00001", "无可用网络");
        }
    }
}
