/*
 * Sends user account requests to a remote server and reports each outcome to an
 * OnAccountCodeListener; the requests cover password flags, account info, balance, recharge,
 * orders, bank cards, channels and card lists. Every public method follows the same pipeline: it
 * puts its string arguments into a map, turns the map into JSON and encodes it, encrypts that with
 * a key from gatewayEncryptor.decryptData, and posts a one-field {"data": ...} JSON through
 * CardHttpClient.post. Each response is parsed into a result object whose resultCode "00000" means
 * success, and the listener gets "00002" for any transport failure or non-200 reply. The stored
 * Context is used only by CodeUtils.isCmbInstalled and SpStorage.put; the two encryptor fields are
 * shared by every call on one instance.
 */
package com.belrifen.lib.gateway;

import android.content.Context;

import com.belrifen.lib.crypto.Sm4Util;
import com.belrifen.lib.model.body.AccountInfoBody;
import com.belrifen.lib.model.vo.AccountInfoVo;
import com.belrifen.lib.model.vo.BalanceDetailVo;
import com.belrifen.lib.model.vo.BankDetailVo;
import com.belrifen.lib.model.vo.ChannelInfoVo;
import com.belrifen.lib.model.vo.CmbRechargeVo;
import com.belrifen.lib.model.vo.CommonVo;
import com.belrifen.lib.model.vo.PayWayVo;
import com.belrifen.lib.model.vo.PaymentOrderDetailVo;
import com.belrifen.lib.model.vo.PaymentOrderVo;
import com.belrifen.lib.model.vo.TcardListVo;
import com.belrifen.lib.model.vo.WeiXinRechargeH5Vo;
import com.belrifen.lib.model.vo.WeiXinRechargeVo;
import com.belrifen.lib.softencryption.BelriFenEncryptor;
import com.belrifen.lib.softencryption.SoftSigner;
import com.belrifen.lib.common.ByteUtils;
import com.belrifen.lib.common.CardHttpClient;
import com.belrifen.lib.common.CodeUtils;
import com.belrifen.lib.common.SpStorage;
import com.belrifen.lib.util.ParamUtils;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PaymentGatewayApi {
    private final Context context;
    /**
     * Used only by setPassword, refund and checkPassword, which pass the user's password
     * (blackKey) through encryptPassword before it enters any map. One instance is created per
     * PaymentGatewayApi and reused by every such call.
     */
    private SoftSigner passwordEncryptor = new SoftSigner();
    /**
     * Used by every request method to obtain the key for Sm4Util.encrypt. Each method calls
     * decryptData again on the same fixed argument rather than keeping the result, so every
     * request on this instance is encrypted under the key it returns.
     */
    private BelriFenEncryptor gatewayEncryptor = new BelriFenEncryptor();

    /**
     * The context is kept for the whole life of this object. It is read by CodeUtils.isCmbInstalled and
     * by SpStorage.put inside response callbacks, which may run after the caller has moved on.
     */
    public PaymentGatewayApi(Context context) {
        this.context = context;
    }

    /**
     * 是否有支付密码请求
     *
     * @param userId  用户唯一标识
     * @param appKey  商户号
     * @param listener 返回结果接口
     */
    public void queryPayPasswordFlag(final String userId, final String appKey, final OnAccountCodeListener listener) {
        // A fresh map is built on every call, so concurrent calls do not share request state. It
        // first holds the plain fields and is then cleared and reused for the outer envelope,
        // which therefore carries only the encrypted "data" field.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        String bodyParams = ParamUtils.toJson(bodyMap);
        // The JSON is encoded before encryption, so Sm4Util.encrypt always receives the encoded
        // form rather than raw JSON text.
        bodyParams = ByteUtils.encodeString(bodyParams);

        // The same fixed argument is passed here as in every other method of this class, so all
        // requests share one key. If decryptData's result changes, every endpoint is affected at
        // once.
        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        // Clearing the map removes userId and appKey before it is serialised again. Without this
        // the plain fields would be sent next to the ciphertext in the outer JSON.
        bodyMap.clear();
        bodyMap.put("data", data);

        // The path is relative, so CardHttpClient supplies the rest of the address. The posted
        // body looks like {"data":"<ciphertext>"}. This method returns at once, and its result
        // arrives only through the listener.
        CardHttpClient.post("gateway/cust/getpasswordflg", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Every IOException reported by the call becomes the same fixed code and message,
                // so the listener cannot tell a timeout from a refused connection.
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Both the HTTP status and the presence of a body are checked before parsing. For
                // example, a 500 reply, or a 200 with no body, goes to the final else branch and
                // is reported as "00002".
                if (response.code() == 200 && response.body() != null) {
                    // The body is read into a String once and only then parsed. An okhttp3
                    // response body can be consumed only once, so a second string() call here
                    // would not return the text again.
                    String data = response.body().string();
                    CommonVo commonVo = ParamUtils.fromJson(data, CommonVo.class);
                    // Success needs a result code of "00000" and a non-empty body list. For
                    // example, {"resultCode":"00000","body":[]} fails the size check and falls to
                    // onFail with code "00000". A non-"00000" code also goes to onFail.
                    if ("00000".equals(commonVo.getResultCode()) &&
                            commonVo.getBody() != null && commonVo.getBody().size() > 0) {
                        listener.onSuccess("00000", "是否有支付密码请求成功", commonVo.getBody().get(0));
                    } else {
                        // The server's own result code is forwarded, which may be "00000" when
                        // only the body was missing. This lets the caller tell a server-side
                        // refusal apart from the "00002" network case.
                        listener.onFail(commonVo.getResultCode(), "是否有支付密码请求失败");
                    }
                } else {
                    // Any non-200 status ends up here with the same code as a transport failure in
                    // onFailure, so the listener sees one "00002" result for both.
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 获取账户信息
     *
     * @param userId  用户唯一标识
     * @param orgCode 代理商账号
     * @param appKey  商户号
     * @param listener 返回结果接口
     */
    public void getAccountInfo(final String userId, final String orgCode, final String appKey, final OnAccountCodeListener listener) {
        // Builds the request the same way as queryPayPasswordFlag, with orgCode added as a third
        // field. The map keys are the field names the server reads inside the decrypted payload.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("orgCode", orgCode);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/cust/getaccountinfo", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    // The body String is handed straight to the parser without being kept, so
                    // logging it would need a separate variable before this call.
                    AccountInfoVo accountInfoVo = ParamUtils.fromJson(response.body().string(), AccountInfoVo.class);
                    // Unlike most methods here, the result-code and body checks are nested rather
                    // than joined with &&. Both failure branches send the same message, so a
                    // "00000" reply with an empty body and a non-"00000" reply differ only in the
                    // code passed to onFail.
                    if ("00000".equals(accountInfoVo.getResultCode())) {
                        if (accountInfoVo.getBody() != null && accountInfoVo.getBody().size() > 0) {
                            // Only the first AccountInfoBody reaches the listener; any further
                            // elements in the body list are ignored.
                            AccountInfoBody accountInfoBody = accountInfoVo.getBody().get(0);
                            listener.onSuccess("00000", "获取账户信息成功", accountInfoBody);
                        } else {
                            listener.onFail(accountInfoVo.getResultCode(), "获取账户信息失败");
                        }
                    } else {
                        listener.onFail(accountInfoVo.getResultCode(), "获取账户信息失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 设置支付模式；服务端返回"0"时清除本地保存的发卡信息
     *
     * @param userId      用户唯一标识
     * @param appKey      商户号
     * @param orgCode     代理商账号
     * @param payConf     支付配置
     * @param listener    返回结果接口
     */
    public void setPayConfig(final String userId, final String appKey, final String orgCode, final String payConf, final OnAccountCodeListener listener) {
        // payConf is sent as given, and its allowed values are decided by the server. Apart from
        // this extra field, the request is built as in getAccountInfo.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("payConf", payConf);
        bodyMap.put("orgCode", orgCode);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/payconf/setpayconf", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    CommonVo commonVo = ParamUtils.fromJson(response.body().string(), CommonVo.class);
                    if ("00000".equals(commonVo.getResultCode())) {
                        // Only a first body element equal to the string "0" triggers the local
                        // clear. Any other value, an empty list or a null body leaves storage
                        // alone, yet the call still counts as a success.
                        if (commonVo.getBody() != null && commonVo.getBody().size() > 0 &&
                                "0".equals(commonVo.getBody().get(0))) {
                            // The stored value under "CARD_ISSUING_INFO" is overwritten with an
                            // empty string, not removed. This happens before onSuccess, so a
                            // listener that reads the key at once sees the cleared value.
                            SpStorage.put("CARD_ISSUING_INFO", "", context);
                        }
                        // Success always carries an empty string as data, whatever the server put
                        // in the body. A caller cannot learn from the listener whether the local
                        // clear took place.
                        listener.onSuccess("00000", "设置支付模式成功", "");
                    } else {
                        listener.onFail(commonVo.getResultCode(), "设置支付模式失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 充值余额订单申请
     *
     * @param userId  用户唯一标识
     * @param orgCode 代理商账号
     * @param appKey  商户号
     * @param tranAmt 充值金额
     * @param returnUrl 订单完成后的跳转地址
     * @param listener 返回结果接口
     */
    public void rechargeByCmbZsPage(String userId, String orgCode, String appKey, String tranAmt, String returnUrl, final OnAccountCodeListener listener) {
        // This request takes tranAmt and returnUrl as given, without local checks on format or
        // range.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("tranAmt", tranAmt);
        // zsEnvFlg is worked out when the method is called: "1" if
        // CodeUtils.isCmbInstalled(context) returns true, else "0". Installing or removing that
        // app after the call has no effect on a request already sent.
        bodyMap.put("zsEnvFlg", CodeUtils.isCmbInstalled(context) ? "1" : "0");
        bodyMap.put("returnUrl", returnUrl);
        bodyMap.put("orgCode", orgCode);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/recharge/zspagerecharge", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    CmbRechargeVo cmbRechargeVo = ParamUtils.fromJson(response.body().string(), CmbRechargeVo.class);
                    if ("00000".equals(cmbRechargeVo.getResultCode()) &&
                            cmbRechargeVo.getBody() != null && cmbRechargeVo.getBody().size() > 0) {
                        // The first CmbRechargeVo body element is forwarded unchanged.
                        // requestAgentSign and payBankCardAgain parse into the same type and
                        // forward it the same way.
                        listener.onSuccess("00000", "充值余额订单申请成功", cmbRechargeVo.getBody().get(0));
                    } else {
                        listener.onFail(cmbRechargeVo.getResultCode(), "充值余额订单申请失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 查询交易订单列表
     *
     * @param userId   用户唯一标识
     * @param orgCode  代理商账号
     * @param appKey   商户号
     * @param pageNo   页码
     * @param pageSize 页面记录条数
     * @param tranStat 订单状态
     * @param startDate 查询开始时间
     * @param endDate 查询结束时间
     * @param listener 返回结果接口
     */
    public void queryPaymentOrders(String userId, String orgCode, String appKey, String pageNo, String pageSize, String tranStat, String startDate, String endDate, final OnAccountCodeListener listener) {
        // All paging and filter arguments are strings placed into the payload unchanged. pageNo,
        // pageSize and the two dates are not parsed or range-checked here, so malformed values
        // reach the server as typed.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("pageNo", pageNo);
        bodyMap.put("pageSize", pageSize);
        bodyMap.put("tranStat", tranStat);
        bodyMap.put("startDate", startDate);
        bodyMap.put("endDate", endDate);
        bodyMap.put("orgCode", orgCode);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/tran/gettraninfos", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    PaymentOrderVo paymentOrderVo = ParamUtils.fromJson(response.body().string(), PaymentOrderVo.class);
                    if ("00000".equals(paymentOrderVo.getResultCode()) &&
                            paymentOrderVo.getBody() != null && paymentOrderVo.getBody().size() > 0) {
                        // Only the first element of the body list is passed on. Whatever holds the
                        // order page must therefore sit inside that single element.
                        listener.onSuccess("00000", "获取支付订单列表成功", paymentOrderVo.getBody().get(0));
                    } else {
                        listener.onFail(paymentOrderVo.getResultCode(), "获取支付订单列表失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 添加银行卡
     *
     * @param userId         用户唯一标识
     * @param orgCode        代理商账号
     * @param appKey         商户号
     * @param realName       持卡人姓名
     * @param mobile         银行卡绑定手机号
     * @param idCardNo       持卡人身份证号
     * @param bankNo         持卡人银行卡号
     * @param bankBranchName 开户行名称
     * @param bankPlace      开户行所在地
     * @param listener       返回结果接口
     */
    public void bindBankCard(final String userId, final String orgCode, final String appKey, String realName, String mobile, String idCardNo, String bankNo, String bankBranchName, String bankPlace, final OnAccountCodeListener listener) {
        // Card number, identity number, mobile and name go only into the map that is encrypted.
        // The outer JSON carries none of them once the map is cleared.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("bankNo", bankNo);
        bodyMap.put("bankBranchName", bankBranchName);
        bodyMap.put("idCardNo", idCardNo);
        bodyMap.put("mobile", mobile);
        bodyMap.put("realName", realName);
        bodyMap.put("bankPlace", bankPlace);
        bodyMap.put("orgCode", orgCode);
        String bodyParams = ParamUtils.toJson(bodyMap);
        String bodyStr = null;
        try {
            // Unlike most methods, which call ByteUtils.encodeString, this one encodes explicit
            // UTF-8 bytes of the JSON. Any non-ASCII text, such as a Chinese name or branch, is
            // therefore turned into bytes by a fixed charset, not the platform default.
            bodyStr = ByteUtils.encodeBytes(bodyParams.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (bodyStr == null) listener.onFail("99999", "添加银行卡失败");

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        // bodyStr, the UTF-8-encoded form, is encrypted here rather than bodyParams.
        String data = Sm4Util.encrypt(commonKey, bodyStr);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/custbank/bindbankinfo", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    CommonVo commonVo = ParamUtils.fromJson(response.body().string(), CommonVo.class);
                    if ("00000".equals(commonVo.getResultCode())) {
                        // Binding returns no data; a "00000" code alone counts as success, with no
                        // body check.
                        listener.onSuccess("00000", "添加银行卡成功", "");
                    } else {
                        listener.onFail(commonVo.getResultCode(), "添加银行卡失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 获取渠道信息和是否需要免密代扣请求
     *
     * @param userId  用户唯一标识
     * @param orgCode 代理商账号
     * @param appKey  商户号
     * @param listener 返回结果接口
     */
    public void getChannelAndAgentFlag(final String userId, final String orgCode, final String appKey, final OnAccountCodeListener listener) {
        // Sends the same three fields as getAccountInfo, to a channel endpoint.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("orgCode", orgCode);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/channel/getchannelandagentflg", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    ChannelInfoVo channelInfoVo = ParamUtils.fromJson(response.body().string(), ChannelInfoVo.class);
                    if ("00000".equals(channelInfoVo.getResultCode()) &&
                            channelInfoVo.getBody() != null && channelInfoVo.getBody().size() > 0) {
                        // Unlike most methods, the whole ChannelInfoVo goes to the listener, not
                        // just its first body element. The non-empty body check still applies, so
                        // a "00000" reply with an empty list is reported through onFail.
                        listener.onSuccess("00000", "获取渠道信息成功", channelInfoVo);
                    } else {
                        listener.onFail(channelInfoVo.getResultCode(), "获取渠道信息失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 申请免密签约
     *
     * @param userId   用户唯一标识
     * @param orgCode  代理商账号
     * @param appKey   商户号
     * @param returnUrl 签约完成后的跳转地址
     * @param listener 返回结果接口
     */
    public void requestAgentSign(String userId, String orgCode, String appKey, String returnUrl, final OnAccountCodeListener listener) {
        // Builds the request like rechargeByCmbZsPage but without tranAmt or zsEnvFlg. returnUrl
        // is passed through as given.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("returnUrl", returnUrl);
        bodyMap.put("orgCode", orgCode);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/agentsign/zspagesign", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    // The reply is parsed into CmbRechargeVo, the same type rechargeByCmbZsPage
                    // uses. Changes to that class affect both flows.
                    CmbRechargeVo cmbRechargeVo = ParamUtils.fromJson(response.body().string(), CmbRechargeVo.class);
                    if ("00000".equals(cmbRechargeVo.getResultCode()) &&
                            cmbRechargeVo.getBody() != null && cmbRechargeVo.getBody().size() > 0) {
                        listener.onSuccess("00000", "申请免密签约成功", cmbRechargeVo.getBody().get(0));
                    } else {
                        listener.onFail(cmbRechargeVo.getResultCode(), "申请免密签约失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 设置支付密码请求
     *
     * @param userId         用户唯一标识
     * @param appKey         商户号
     * @param key            加密支付密码所用的密钥
     * @param token          Token
     * @param blackKey       支付密码
     * @param listener       返回结果接口
     */
    public void setPassword(final String userId, final String appKey, String key, String token, String blackKey, final OnAccountCodeListener listener) {
        // The password (blackKey) is first encrypted by passwordEncryptor with key and userId, and
        // only the result goes into the map. So the JSON never holds the raw password, and the
        // whole payload, password included, is encrypted again below.
        String password = passwordEncryptor.encryptPassword(blackKey, key, userId);

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("password", password);
        // The token is passed through unchanged inside the encrypted payload; this method neither
        // checks nor stores it.
        bodyMap.put("token", token);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/cust/setpassword", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    CommonVo commonVo = ParamUtils.fromJson(response.body().string(), CommonVo.class);
                    if ("00000".equals(commonVo.getResultCode())) {
                        // A "00000" code alone signals that the password was set; any body the
                        // server sends is not read.
                        listener.onSuccess("00000", "设置支付密码请求成功", "");
                    } else {
                        listener.onFail(commonVo.getResultCode(), "设置支付密码请求失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 获取余额明细列表
     *
     * @param userId   用户唯一标识
     * @param orgCode  代理商账号
     * @param appKey   商户号
     * @param pageNo   页码
     * @param pageSize 页面记录条数
     * @param tranStat 订单状态
     * @param startDate 查询开始时间
     * @param endDate 查询结束时间
     * @param listener 返回结果接口
     */
    public void queryRechargeRefunds(String userId, String orgCode, String appKey, String pageNo, String pageSize, String tranStat, String startDate, String endDate, final OnAccountCodeListener listener) {
        // Takes the same parameters and fields as queryPaymentOrders but sends them to a different
        // endpoint and parses the reply as BalanceDetailVo. Changing one method does not change
        // the other.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("pageNo", pageNo);
        bodyMap.put("pageSize", pageSize);
        bodyMap.put("tranStat", tranStat);
        bodyMap.put("startDate", startDate);
        bodyMap.put("endDate", endDate);
        bodyMap.put("orgCode", orgCode);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/recharge/getrechargerefundinfos", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    BalanceDetailVo balanceDetailVo = ParamUtils.fromJson(response.body().string(), BalanceDetailVo.class);
                    if ("00000".equals(balanceDetailVo.getResultCode()) &&
                            balanceDetailVo.getBody() != null && balanceDetailVo.getBody().size() > 0) {
                        // As in queryPaymentOrders, only the first body element is forwarded, so
                        // the list data must be inside it.
                        listener.onSuccess("00000", "获取余额明细列表成功", balanceDetailVo.getBody().get(0));
                    } else {
                        listener.onFail(balanceDetailVo.getResultCode(), "获取余额明细列表失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 查询余额
     *
     * @param userId  用户唯一标识
     * @param orgCode 代理商账号
     * @param appKey  商户号
     * @param listener 返回结果接口
     */
    public void getBalance(final String userId, final String orgCode, final String appKey, final OnAccountCodeListener listener) {
        // Sends the same fields as getAccountInfo, to the balance endpoint.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("orgCode", orgCode);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/cust/getbalance", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    CommonVo commonVo = ParamUtils.fromJson(response.body().string(), CommonVo.class);
                    if ("00000".equals(commonVo.getResultCode()) &&
                            commonVo.getBody() != null && commonVo.getBody().size() > 0) {
                        // The first CommonVo body element is forwarded as it is, so the balance
                        // reaches the caller in whatever form CommonVo's body holds. This method
                        // does not parse or format it.
                        listener.onSuccess("00000", "查询余额成功", commonVo.getBody().get(0));
                    } else {
                        listener.onFail(commonVo.getResultCode(), "查询余额失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 银行卡重新支付
     *
     * @param userId       用户唯一标识
     * @param appKey       商户号
     * @param tranSno      商户订单号
     * @param returnUrl    支付完成后的跳转地址
     * @param listener     返回结果接口
     */
    public void payBankCardAgain(final String userId, final String appKey, final String tranSno, String returnUrl, final OnAccountCodeListener listener) {
        // Unlike rechargeByCmbZsPage, this request has no orgCode. Instead tranSno names the
        // existing order to pay again, and zsEnvFlg is again computed at call time.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("tranSno", tranSno);
        bodyMap.put("zsEnvFlg", CodeUtils.isCmbInstalled(context) ? "1" : "0");
        bodyMap.put("returnUrl", returnUrl);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/tran/zspagepay", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    CmbRechargeVo cmbRechargeVo = ParamUtils.fromJson(response.body().string(), CmbRechargeVo.class);
                    if ("00000".equals(cmbRechargeVo.getResultCode()) &&
                            cmbRechargeVo.getBody() != null && cmbRechargeVo.getBody().size() > 0) {
                        // As with the other CmbRechargeVo flows, only the first body element
                        // reaches the listener.
                        listener.onSuccess("00000", "银行卡重新支付成功", cmbRechargeVo.getBody().get(0));
                    } else {
                        listener.onFail(cmbRechargeVo.getResultCode(), "银行卡重新支付失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 提现
     *
     * @param userId          用户唯一标识
     * @param orgCode         代理商账号
     * @param appKey          商户号
     * @param bankId          银行卡ID
     * @param tranAmt         交易金额
     * @param key             加密支付密码所用的密钥
     * @param blackKey        支付密码
     * @param channelId       渠道号
     * @param listener        返回结果接口
     */
    public void refund(String userId, final String orgCode, final String appKey, String bankId, String tranAmt, String key, String blackKey, String channelId, final OnAccountCodeListener listener) {
        // The password goes through the same passwordEncryptor step as in setPassword before it is
        // added to the map. So the withdrawal request carries only the encrypted value.
        String password = passwordEncryptor.encryptPassword(blackKey, key, userId);

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("bankId", bankId);
        bodyMap.put("tranAmt", tranAmt);
        bodyMap.put("password", password);
        // channelId is sent as given; callers can take it from what getPayChannels or
        // getChannelAndAgentFlag returned.
        bodyMap.put("channelId", channelId);
        bodyMap.put("orgCode", orgCode);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/refund/refund", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    CommonVo commonVo = ParamUtils.fromJson(response.body().string(), CommonVo.class);
                    if ("00000".equals(commonVo.getResultCode())) {
                        // Success carries no data, and any body in the reply is ignored. So the
                        // caller learns only that the server returned "00000".
                        listener.onSuccess("00000", "提现成功", "");
                    } else {
                        listener.onFail(commonVo.getResultCode(), "提现失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 获取支付渠道列表
     *
     * @param userId  用户唯一标识
     * @param orgCode 代理商账号
     * @param appKey  商户号
     * @param listener 返回结果接口
     */
    public void getPayChannels(final String userId, final String orgCode, final String appKey, final OnAccountCodeListener listener) {
        // Sends the same three fields as getAccountInfo, to the channel-list endpoint.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("orgCode", orgCode);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/channel/getchannels", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    PayWayVo payWayVo = ParamUtils.fromJson(response.body().string(), PayWayVo.class);
                    if ("00000".equals(payWayVo.getResultCode()) &&
                            payWayVo.getBody() != null && payWayVo.getBody().size() > 0) {
                        // The whole PayWayVo goes to the listener so the caller can walk the full
                        // list. The non-empty check means an empty channel list is reported
                        // through onFail, not as an empty success.
                        listener.onSuccess("00000", "查询支付方式成功", payWayVo);
                    } else {
                        listener.onFail(payWayVo.getResultCode(), "查询支付方式失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 支付宝充值申请
     *
     * @param userId  用户唯一标识
     * @param orgCode 代理商账号
     * @param appKey  商户号
     * @param tranAmt 充值金额
     * @param listener 返回结果接口
     */
    public void rechargeByAlipay(String userId, String orgCode, String appKey, String tranAmt, final OnAccountCodeListener listener) {
        // Builds the request like rechargeByWechat, plus a returnUrl field.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("tranAmt", tranAmt);
        // returnUrl is always sent as an empty string, so the key is present in the payload with
        // no value rather than left out.
        bodyMap.put("returnUrl", "");
        bodyMap.put("orgCode", orgCode);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/recharge/alipaypagerecharge", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    CommonVo commonVo = ParamUtils.fromJson(response.body().string(), CommonVo.class);
                    if ("00000".equals(commonVo.getResultCode()) &&
                            commonVo.getBody() != null && commonVo.getBody().size() > 0) {
                        // The reply is parsed as a plain CommonVo, and its first body element is
                        // forwarded without interpretation.
                        listener.onSuccess("00000", "充值余额订单申请成功", commonVo.getBody().get(0));
                    } else {
                        listener.onFail(commonVo.getResultCode(), "充值余额订单申请失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 申请解除免密签约
     *
     * @param userId   用户唯一标识
     * @param orgCode  代理商账号（未使用）
     * @param appKey   商户号
     * @param listener 返回结果接口
     */
    public void cancelAgentSign(String userId, String orgCode, String appKey, final OnAccountCodeListener listener) {
        // Only userId and appKey are sent; the orgCode argument never enters the payload.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/agentsign/zsagreeunsign", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    CommonVo commonVo = ParamUtils.fromJson(response.body().string(), CommonVo.class);
                    if ("00000".equals(commonVo.getResultCode())) {
                        // A "00000" code alone counts as success, and the listener gets an empty
                        // string as data.
                        listener.onSuccess("00000", "免密解约成功", "");
                    } else {
                        listener.onFail(commonVo.getResultCode(), "免密解约失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 微信充值申请
     *
     * @param userId  用户唯一标识
     * @param orgCode 代理商账号
     * @param appKey  商户号
     * @param tranAmt 充值金额
     * @param listener 返回结果接口
     */
    public void rechargeByWechat(String userId, String orgCode, String appKey, String tranAmt, final OnAccountCodeListener listener) {
        // The fields match rechargeByAlipay apart from returnUrl, which this request does not
        // carry.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("tranAmt", tranAmt);
        bodyMap.put("orgCode", orgCode);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/recharge/wechatpagerecharge", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    WeiXinRechargeVo weiXinRechargeVo = ParamUtils.fromJson(response.body().string(), WeiXinRechargeVo.class);
                    if ("00000".equals(weiXinRechargeVo.getResultCode()) &&
                            weiXinRechargeVo.getBody() != null && weiXinRechargeVo.getBody().size() > 0) {
                        // The first WeiXinRechargeVo body element is forwarded whole.
                        // repayByWechat parses into the same type, so both flows depend on its
                        // shape.
                        listener.onSuccess("00000", "充值余额订单申请成功", weiXinRechargeVo.getBody().get(0));
                    } else {
                        listener.onFail(weiXinRechargeVo.getResultCode(), "充值余额订单申请失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 通过交易编号查询交易详情
     *
     * @param userId   用户唯一标识
     * @param appKey   商户号
     * @param tranSno  交易号
     * @param listener 返回结果接口
     */
    public void getTransactionDetail(String userId, final String appKey, final String tranSno, final OnAccountCodeListener listener) {
        // One order is looked up by tranSno; orgCode is not part of this request.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("tranSno", tranSno);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/tran/gettraninfobyno", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    PaymentOrderDetailVo paymentOrderDetailVo = ParamUtils.fromJson(response.body().string(), PaymentOrderDetailVo.class);
                    if ("00000".equals(paymentOrderDetailVo.getResultCode()) &&
                            paymentOrderDetailVo.getBody() != null && paymentOrderDetailVo.getBody().size() > 0) {
                        // Only the first PaymentOrderDetailVo body element is forwarded, as a
                        // single detail record.
                        listener.onSuccess("00000", "获取支付订单详细成功", paymentOrderDetailVo.getBody().get(0));
                    } else {
                        listener.onFail(paymentOrderDetailVo.getResultCode(), "获取支付订单详细失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 微信h5支付充值申请，成功时返回mwebUrl
     *
     * @param userId  用户唯一标识
     * @param orgCode 代理商账号
     * @param appKey  商户号
     * @param tranAmt 充值金额
     * @param listener 返回结果接口
     */
    public void rechargeByWechatH5(String userId, String orgCode, String appKey, String tranAmt, final OnAccountCodeListener listener) {
        // Builds the recharge request like rechargeByWechat and adds two fixed fields. It uses a
        // separate endpoint whose reply is parsed as WeiXinRechargeH5Vo.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("orgCode", orgCode);
        bodyMap.put("tranAmt", tranAmt);
        // tradeType and returnUrl are both set to the literal "MWEB", not taken from the caller.
        bodyMap.put("tradeType", "MWEB");
        bodyMap.put("returnUrl", "MWEB");
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/recharge/wechatpagerechargeh5", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    WeiXinRechargeH5Vo weiXinRechargeH5Vo = ParamUtils.fromJson(response.body().string(), WeiXinRechargeH5Vo.class);
                    if ("00000".equals(weiXinRechargeH5Vo.getResultCode()) &&
                            weiXinRechargeH5Vo.getBody() != null && weiXinRechargeH5Vo.getBody().size() > 0) {
                        // Only the mwebUrl string of the first body element reaches the listener,
                        // not the whole body.
                        listener.onSuccess("00000", "充值余额订单申请成功", weiXinRechargeH5Vo.getBody().get(0).getMwebUrl());
                    } else {
                        // Uses the same failure message as rechargeByWechat and rechargeByAlipay,
                        // so the listener can tell these flows apart only by which method it
                        // called.
                        listener.onFail(weiXinRechargeH5Vo.getResultCode(), "充值余额订单申请失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 支付宝再次支付
     *
     * @param userId   用户唯一标识
     * @param appKey   商户号
     * @param tranSno  商户订单号
     * @param listener 返回结果接口
     */
    public void repayByAlipay(String userId, String appKey, String tranSno, final OnAccountCodeListener listener) {
        // Only userId, appKey and tranSno are sent, in the same layout as repayByWechat.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("tranSno", tranSno);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/tran/alipaypagepay", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    CommonVo commonVo = ParamUtils.fromJson(response.body().string(), CommonVo.class);
                    if ("00000".equals(commonVo.getResultCode()) &&
                            commonVo.getBody() != null && commonVo.getBody().size() > 0) {
                        // The first body element is forwarded unchanged, matching how
                        // rechargeByAlipay treats its reply.
                        listener.onSuccess("00000", "重新支付成功", commonVo.getBody().get(0));
                    } else {
                        listener.onFail(commonVo.getResultCode(), "重新支付失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 绑定支付宝账号
     *
     * @param userId       用户唯一标识
     * @param orgCode      代理商号（未使用）
     * @param appKey       商户号
     * @param thirdPayNo   支付宝账号
     * @param listener     返回结果接口
     */
    public void bindAlipayAccount(String userId, String orgCode, String appKey, String thirdPayNo, final OnAccountCodeListener listener) {
        // The orgCode argument is accepted but never put into the payload. Only userId, appKey and
        // thirdPayNo are sent.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("thirdPayNo", thirdPayNo);
        String bodyParams = ParamUtils.toJson(bodyMap);
        String bodyStr = null;
        try {
            // Like bindBankCard, the JSON is encoded from explicit UTF-8 bytes rather than through
            // encodeString. The catch branch below is not expected to run, since every Java
            // platform supports UTF-8.
            bodyStr = ByteUtils.encodeBytes(bodyParams.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (bodyStr == null) listener.onFail("99999", "绑定支付宝失败");

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyStr);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/thirdpay/bindalipayno", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    CommonVo commonVo = ParamUtils.fromJson(response.body().string(), CommonVo.class);
                    if ("00000".equals(commonVo.getResultCode())) {
                        // A "00000" code alone is success; the reply body is not read.
                        listener.onSuccess("00000", "绑定支付宝成功", "");
                    } else {
                        listener.onFail(commonVo.getResultCode(), "绑定支付宝失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 微信再次支付
     *
     * @param userId   用户唯一标识
     * @param appKey   商户号
     * @param tranSno  商户订单号
     * @param listener 返回结果接口
     */
    public void repayByWechat(String userId, String appKey, String tranSno, final OnAccountCodeListener listener) {
        // The request fields match repayByAlipay; only the endpoint and the reply type differ.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("tranSno", tranSno);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/tran/wechatpagepay", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    WeiXinRechargeVo weiXinRechargeVo = ParamUtils.fromJson(response.body().string(), WeiXinRechargeVo.class);
                    if ("00000".equals(weiXinRechargeVo.getResultCode()) &&
                            weiXinRechargeVo.getBody() != null && weiXinRechargeVo.getBody().size() > 0) {
                        // Parses into WeiXinRechargeVo like rechargeByWechat and forwards its
                        // first body element. So a re-payment gives the caller the same kind of
                        // object as a new recharge.
                        listener.onSuccess("00000", "重新支付成功", weiXinRechargeVo.getBody().get(0));
                    } else {
                        listener.onFail(weiXinRechargeVo.getResultCode(), "重新支付失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 检测原支付密码
     *
     * @param userId    用户唯一标识
     * @param appKey    商户号
     * @param key       加密支付密码所用的密钥
     * @param blackKey  支付密码
     * @param listener  返回结果接口
     */
    public void checkPassword(final String userId, final String appKey, String key, String blackKey, final OnAccountCodeListener listener) {
        // The password is encrypted with passwordEncryptor using the same arguments as setPassword
        // and refund. For a stored password to be matched, all three must send it in the same
        // form.
        String password = passwordEncryptor.encryptPassword(blackKey, key, userId);

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("password", password);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/cust/checkpassword", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    CommonVo commonVo = ParamUtils.fromJson(response.body().string(), CommonVo.class);
                    if ("00000".equals(commonVo.getResultCode()) &&
                            commonVo.getBody() != null && commonVo.getBody().size() > 0) {
                        // Success needs "00000" and a non-empty body, and the first element is
                        // forwarded unchanged. This method draws no further conclusion from that
                        // element's value.
                        listener.onSuccess("00000", "检测原支付密码成功", commonVo.getBody().get(0));
                    } else {
                        listener.onFail(commonVo.getResultCode(), "检测原支付密码失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 微信h5支付再次支付，成功时返回mwebUrl
     *
     * @param userId   用户唯一标识
     * @param appKey   商户号
     * @param tranSno  商户订单号
     * @param listener 返回结果接口
     */
    public void repayByWechatH5(String userId, String appKey, String tranSno, final OnAccountCodeListener listener) {
        // Unlike rechargeByWechatH5, this request fixes only tradeType to "MWEB" and sends no
        // returnUrl field.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("tranSno", tranSno);
        bodyMap.put("tradeType", "MWEB");
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/tran/wechatpagepayh5", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    WeiXinRechargeH5Vo weiXinRechargeH5Vo = ParamUtils.fromJson(response.body().string(), WeiXinRechargeH5Vo.class);
                    if ("00000".equals(weiXinRechargeH5Vo.getResultCode()) &&
                            weiXinRechargeH5Vo.getBody() != null && weiXinRechargeH5Vo.getBody().size() > 0) {
                        // As in rechargeByWechatH5, only the mwebUrl String of the first body
                        // element is passed on, not the element itself.
                        listener.onSuccess("00000", "重新支付成功", weiXinRechargeH5Vo.getBody().get(0).getMwebUrl());
                    } else {
                        listener.onFail(weiXinRechargeH5Vo.getResultCode(), "重新支付失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 查询支付宝账号
     *
     * @param userId       用户唯一标识
     * @param orgCode      代理商号（未使用）
     * @param appKey       商户号
     * @param listener     返回结果接口
     */
    public void findAlipayAccount(String userId, String orgCode, String appKey, final OnAccountCodeListener listener) {
        // Only userId and appKey are sent; orgCode is accepted but unused in the payload.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/thirdpay/findalipayno", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    CommonVo commonVo = ParamUtils.fromJson(response.body().string(), CommonVo.class);
                    if ("00000".equals(commonVo.getResultCode()) &&
                            commonVo.getBody() != null && commonVo.getBody().size() > 0) {
                        // The first CommonVo body element is forwarded as the account value. An
                        // empty body list is reported through onFail, even with a "00000" code.
                        listener.onSuccess("00000", "获取支付宝账号成功", commonVo.getBody().get(0));
                    } else {
                        listener.onFail(commonVo.getResultCode(), "获取支付宝账号失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 解绑支付宝账号
     *
     * @param userId       用户唯一标识
     * @param orgCode      代理商号（未使用）
     * @param appKey       商户号
     * @param listener     返回结果接口
     */
    public void unbindAlipayAccount(String userId, String orgCode, String appKey, final OnAccountCodeListener listener) {
        // The payload matches findAlipayAccount's; only the endpoint decides that this call
        // unbinds.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/thirdpay/unbindalipayno", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    CommonVo commonVo = ParamUtils.fromJson(response.body().string(), CommonVo.class);
                    if ("00000".equals(commonVo.getResultCode())) {
                        // Success carries an empty string and needs no body.
                        listener.onSuccess("00000", "解绑支付宝成功", "");
                    } else {
                        listener.onFail(commonVo.getResultCode(), "解绑支付宝失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 获取银行卡列表
     *
     * @param userId  用户唯一标识
     * @param orgCode 代理商账号（未使用）
     * @param appKey  商户号
     * @param listener 返回结果接口
     */
    public void findBankCards(final String userId, final String orgCode, final String appKey, final OnAccountCodeListener listener) {
        // Only userId and appKey are sent; the orgCode parameter is declared final but never used.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/custbank/findbankinfos", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    BankDetailVo bankDetailVo = ParamUtils.fromJson(response.body().string(), BankDetailVo.class);
                    if ("00000".equals(bankDetailVo.getResultCode()) &&
                            bankDetailVo.getBody() != null && bankDetailVo.getBody().size() > 0) {
                        // The whole BankDetailVo is forwarded so every card stays reachable. An
                        // empty card list is reported as a failure, not as an empty success.
                        listener.onSuccess("00000", "获取银行卡列表成功", bankDetailVo);
                    } else {
                        listener.onFail(bankDetailVo.getResultCode(), "获取银行卡列表失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 检测身份证号认证
     *
     * @param userId  用户唯一标识
     * @param appKey  商户号
     * @param idCardNo 身份证号
     * @param listener 返回结果接口
     */
    public void checkIdCardNo(final String userId, final String appKey, String idCardNo, final OnAccountCodeListener listener) {
        // idCardNo travels only inside the encrypted payload, the same way as in bindBankCard.
        // Here, though, the JSON is encoded with encodeString rather than from UTF-8 bytes.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("idCardNo", idCardNo);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        CardHttpClient.post("gateway/cust/checkidcardno", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    CommonVo commonVo = ParamUtils.fromJson(response.body().string(), CommonVo.class);
                    if ("00000".equals(commonVo.getResultCode()) &&
                            commonVo.getBody() != null && commonVo.getBody().size() > 0) {
                        // The success message says the request succeeded rather than that the
                        // number is valid. The forwarded first body element is all the caller gets
                        // for judging the result.
                        listener.onSuccess("00000", "身份证号验证请求成功", commonVo.getBody().get(0));
                    } else {
                        listener.onFail(commonVo.getResultCode(), "身份证号验证失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }

    /**
     * 获取交通卡片列表
     *
     * @param userId  用户唯一标识
     * @param appKey  商户号
     * @param openFlg 开通标志
     * @param listener 返回结果接口
     */
    public void getCardList(String userId, String appKey, String openFlg, final OnAccountCodeListener listener) {
        // openFlg is passed through as given.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", userId);
        bodyMap.put("appKey", appKey);
        bodyMap.put("openFlg", openFlg);
        String bodyParams = ParamUtils.toJson(bodyMap);
        bodyParams = ByteUtils.encodeString(bodyParams);

        String commonKey = gatewayEncryptor.decryptData("C2240020FE76FA8D83AB73D3C988DDE3");

        String data = Sm4Util.encrypt(commonKey, bodyParams);

        bodyMap.clear();
        bodyMap.put("data", data);

        // This request's path is under card/ rather than gateway/, but the payload is encrypted
        // the same way.
        CardHttpClient.post("card/cardList", ParamUtils.toJson(bodyMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    TcardListVo tcardListVo = ParamUtils.fromJson(response.body().string(), TcardListVo.class);
                    // This is the only method here that does not check the body list's size. A
                    // "00000" reply with an empty list still reaches onSuccess, so callers must
                    // handle zero cards.
                    if ("00000".equals(tcardListVo.getResultCode()) &&
                            tcardListVo.getBody() != null) {
                        // The whole TcardListVo is forwarded, including when its body list is
                        // empty.
                        listener.onSuccess("00000", "获取交通卡片列表成功", tcardListVo);
                    } else {
                        listener.onFail(tcardListVo.getResultCode(), "获取交通卡片列表失败");
                    }
                } else {
                    listener.onFail("00002", "网络连接异常/请求服务失败");
                }
            }
        });
    }
}
