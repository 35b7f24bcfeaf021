/*
 * Sends account, payment, recharge, withdrawal and bus-record requests to a server and reports
 * each outcome to an OnAccountCodeListener as onSuccess or onFail, with a five-character result
 * code, a message and an optional payload. Most methods follow one pattern: put string parameters
 * in a map, take the MD5 of its JSON, AES-encrypt that digest with a fixed key, replace the map
 * contents with a single "data" entry, post it to a gateway path through HttpUtils.post, then read
 * the reply into a typed Vo where "00000" plus a non-empty body means success. The two bus-order
 * methods instead post plain JSON to busOrderBaseUrl and read a "data" field. Registration takes
 * two steps: buildRegisterSignData builds the payload and digest that registerCodeUser later
 * submits, and registerCodeUser checks the reply with the instance's SoftSigner. The stored
 * Context is used by the methods that touch preferences or launch Alipay.
 */
package com.jalrodex.TQR.accountcodelib.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.jalrodex.TQR.accountcodelib.crypto.aes.AesUtils;
import com.belrifen.lib.common.CodeUtils;
import com.belrifen.lib.softencryption.SoftSigner;
import com.belrifen.lib.util.ParamUtils;
import com.jalrodex.TQR.accountcodelib.util.CommonUtils;
import com.jalrodex.TQR.accountcodelib.util.HttpUtils;
import com.jalrodex.TQR.ridingcodelib.util.PrefUtils;
import com.zt.publicmodule.core.util.Md5Util;
import com.belrifen.lib.model.body.AccountInfoBody;
import com.jalrodex.TQR.accountcodelib.model.body.GetChannelIdInformationBody;
import com.jalrodex.TQR.accountcodelib.model.body.GetCustAlipayAcct;
import com.belrifen.lib.model.body.RegisterCodeUserBody;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.belrifen.lib.model.vo.AccountInfoVo;
import com.belrifen.lib.model.vo.BalanceDetailVo;
import com.belrifen.lib.model.vo.ChannelInfoVo;
import com.belrifen.lib.model.vo.CommonVo;
import com.belrifen.lib.model.vo.PayWayVo;
import com.belrifen.lib.model.vo.PaymentOrderVo;
import com.jalrodex.TQR.accountcodelib.model.vo.RechargeAndWithdrawListVo;
import com.belrifen.lib.model.vo.RegisterCodeUserVo;
import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;
import com.belrifen.lib.model.vo.WeiXinRechargeVo;
import com.jalrodex.TQR.accountcodelib.model.vo.WithdrawListVo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only instance state is the two fields set in the constructor. Every request builds its own
 * parameter map and its own Callback, so separate calls share nothing else.
 */
public class AccountCodeGateway {

    /**
     * Base of the bus-order service (orderForApi, orderDetail), a setting.
     */
    public static String busOrderBaseUrl = "http://203.0.113.10:8081/app/v2/qrcode/web/bus/";

    /**
     * Created once per instance. Only registerCodeUser uses it, to check the server's signature on
     * the registration reply.
     */
    private SoftSigner signVerifier;
    /**
     * Used by PrefUtils in setPayConf, and by the Alipay install check and startActivity in
     * openAlipayAgentSign. No other method reads it.
     */
    private Context context;

    /**
     * The constructor does no I/O. It only keeps the context and creates a fresh SoftSigner, so
     * building an instance is cheap and may happen on any thread.
     */
    public AccountCodeGateway(Context context) {
        this.signVerifier = new SoftSigner();
        this.context = context;
    }

    /**
     * Builds, with no network call, the data registerCodeUser needs: signParamData holds the three
     * fields as JSON, and signBodyData holds an MD5 of their plain concatenation. The result code
     * is always "00000". Example: userId "u", appKey "k" and timestamp "t" give signParamData with
     * keys userId, appKey and tranTime, and signBodyData md5("ukt").
     */
    public ResultDataInfo buildRegisterSignData(String userId, String appKey) {
        // The timestamp is read once, so the JSON payload and the digest are sure to carry the
        // same value. Reading it twice could let the two differ.
        String tranTime = CodeUtils.getTimestamp();

        Map<String, String> signData = new HashMap<>();
        signData.put("userId", userId);
        signData.put("appKey", appKey);
        signData.put("tranTime", tranTime);

        // There is no separator between the fields. So ("ab", "c", t) and ("a", "bc", t) hash the
        // same input. Only the JSON payload keeps the fields apart.
        String signature = Md5Util.md5(userId + appKey + tranTime);

        ResultDataInfo resultInfo = new ResultDataInfo();
        resultInfo.setResultCode("00000");
        resultInfo.setResultMsg("申请注册待签名数据成功！");
        // The JSON is what registerCodeUser later parses back into a map. Pass it on unchanged, or
        // the fields sent will not match the digest.
        resultInfo.setSignParamData(ParamUtils.toJson(signData));
        resultInfo.setSignBodyData(signature);

        return resultInfo;
    }

    /**
     * Fetches the account record and passes the first AccountInfoBody in the reply to onSuccess.
     * Any further body entries are ignored.
     */
    public void getAccountInfo(String userId,
                               String appKey,
                               final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        // The same fixed 32-character key string is repeated in every encrypted gateway method
        // below. Changing it in one method leaves the others on the old key.
        String encryptKeyStr = "11111111111111111111111111111111";
        // The digest covers the JSON of the map exactly as ParamUtils writes it. It therefore
        // depends on every value and on how the map's keys are ordered in that JSON.
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        // The encrypted value is built from the digest alone, not from the parameter JSON. So the
        // posted "data" is AesUtils' encryption of md5(JSON of userId and appKey).
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        // Clearing and reusing the map means the posted JSON holds only the "data" entry. userId
        // and appKey are not sent as separate fields beside it.
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            // HttpUtils.post takes a path relative to its own base. The bus-order calls differ:
            // they build full URLs from busOrderBaseUrl.
            HttpUtils.post("gateway/cust/getaccountinfo", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A transport failure is reported as "00002" with the exception text. The same
                    // code is used for non-200 replies and for an exception thrown by the post
                    // call itself.
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only an exact 200 with a body counts as a reply. Any other status, including
                    // other 2xx codes such as 201 or 204, falls through to the fixed failure
                    // message.
                    if (200 == response.code() && response.body() != null) {
                        // string() reads and closes the body, so each response can be read only
                        // once. The result is then handed to Gson through ParamUtils.
                        String resultStr = response.body().string();
                        AccountInfoVo resultInfo = ParamUtils.fromJson(resultStr, AccountInfoVo.class);
                        // A "00000" code with a missing or empty body still fails. In that case
                        // onFail receives the server code, which is "00000" itself, together with
                        // the failure message.
                        if ("00000".equals(resultInfo.getResultCode())
                                && resultInfo.getBody() != null && resultInfo.getBody().size() > 0) {
                            AccountInfoBody infoBody = resultInfo.getBody().get(0);
                            listener.onSuccess("00000", "获取账户信息成功", infoBody);
                        } else {
                            // When the server code is not "00000", it is forwarded unchanged so
                            // the listener can tell server errors apart from the local "00002".
                            listener.onFail(resultInfo.getResultCode(), "获取账户信息失败");
                        }
                    } else {
                        listener.onFail("00002", "获取账户信息失败");
                    }
                }
            });
        } catch (IOException e) {
            // Handles an IOException thrown by HttpUtils.post itself, as opposed to one delivered
            // through onFailure. The listener gets the exception text with "00002".
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * Completes registration: it posts the fields from signParamData plus the caller's signature,
     * then verifies the server reply before reporting the new code user id. Call
     * buildRegisterSignData first and pass its signParamData through unchanged. This method
     * neither recomputes nor checks the payload.
     */
    public void registerCodeUser(String signParamData,
                                 String signature,
                                 final String publicKey, final OnAccountCodeListener listener) {
        // Gson with the raw HashMap class produces whatever value types the JSON holds. The
        // strings written by buildRegisterSignData come back as strings.
        HashMap<String, String> resultMap = ParamUtils.fromJson(signParamData, HashMap.class);

        Map<String, String> reqParam = new HashMap<>();
        // The map is copied first and signature is put afterwards. If signParamData already held a
        // "signature" key, the argument overwrites it.
        reqParam.putAll(resultMap);
        // Unlike the encrypted calls, this request sends its fields as plain JSON with no "data"
        // wrapper, so the server sees userId, appKey, tranTime and signature directly.
        reqParam.put("signature", signature);

        try {
            HttpUtils.post("gateway/cust/register", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        // The reply is parsed into RegisterCodeUserVo. Only its first body entry
                        // is examined for the id, the server time and the signature.
                        RegisterCodeUserVo registerResult = ParamUtils.fromJson(resultStr, RegisterCodeUserVo.class);
                        if ("00000".equals(registerResult.getResultCode()) &&
                                (registerResult.getBody() != null && registerResult.getBody().size() > 0)) {
                            RegisterCodeUserBody registerBody = registerResult.getBody().get(0);

                            // The expected signed text is the MD5 of codeUserId followed directly
                            // by serverTime. Example: id "U1" with time "23" gives md5("U123"),
                            // and id "U12" with time "3" gives the same value.
                            String serverSign = Md5Util.md5(registerBody.getCodeUserId() + registerBody.getServerTime());
                            // A reply that parses and carries "00000" is still rejected with
                            // "00006" if the signature does not verify against publicKey. The
                            // return keeps onSuccess from also firing.
                            if (!signVerifier.verify(serverSign, registerBody.getSignature(), publicKey)) {
                                listener.onFail("00006", "注册返回数据验签失败");
                                return;
                            }

                            // Only the codeUserId string is passed on. The server time and
                            // signature are not kept after the check.
                            listener.onSuccess("00000", "注册成功", registerBody.getCodeUserId());
                        } else {
                            listener.onFail(registerResult.getResultCode(), "注册失败");
                        }
                    } else {
                        listener.onFail("00002", "注册失败");
                    }
                }
            });
        } catch (IOException ex) {
            // An exception thrown by post before any reply arrives gets the same "00002" as a
            // transport failure, carrying the exception text.
            listener.onFail("00002", ex.getMessage());
        }
    }

    /**
     * Requests a payback agreement on channelId and passes the first body item to onSuccess. When
     * resultMsg is non-empty, it replaces the default message on both success and failure.
     */
    public void signPaybackAgreement(String userId,
                                     String appKey,
                                     String returnUrl,
                                     String channelId,
                                     final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        reqParam.put("returnUrl", returnUrl);
        reqParam.put("channelId", channelId);
        String encryptKeyStr = "11111111111111111111111111111111";
        // This digest covers the four fields userId, appKey, returnUrl and channelId. Leaving any
        // of them null or changing one changes the encrypted "data" value.
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/agentsign/paybacksign", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        UniversalVo resultInfo = ParamUtils.fromJson(resultStr, UniversalVo.class);
                        if ("00000".equals(resultInfo.getResultCode())
                                && resultInfo.getBody() != null && resultInfo.getBody().size() > 0) {
                            // The payload is body item 0 of a raw UniversalVo. Gson was given no
                            // element type, so the listener must handle whatever form Gson
                            // produced for that item.
                            listener.onSuccess("00000", TextUtils.isEmpty(resultInfo.getResultMsg()) ? "开通代扣成功" : resultInfo.getResultMsg(), resultInfo.getBody().get(0));
                        } else {
                            listener.onFail(resultInfo.getResultCode(), TextUtils.isEmpty(resultInfo.getResultMsg()) ? "开通代扣失败" : resultInfo.getResultMsg());
                        }
                    } else {
                        listener.onFail("00002", "开通代扣失败");
                    }
                }
            });
        } catch (IOException e) {
            // Here the IOException text is replaced by a fixed message, unlike getAccountInfo,
            // which forwards e.getMessage().
            listener.onFail("00002", "开通代扣失败");
        }
    }

    /**
     * Starts a withdrawal of tranAmt to buyerLogonId through channelId. tranAmt is sent as the
     * caller's string with no parsing or range check here.
     */
    public void refundAll(String userId, String appKey,
                          String buyerLogonId,
                          String channelId,
                          String tranAmt,
                          final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        reqParam.put("buyerLogonId", buyerLogonId);
        reqParam.put("channelId", channelId);
        reqParam.put("tranAmt", tranAmt);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));

        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/refund/refundall", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        UniversalVo resultInfo = ParamUtils.fromJson(resultStr, UniversalVo.class);
                        // Success needs only the "00000" code. The reply body is not checked, so
                        // an empty body still succeeds.
                        if ("00000".equals(resultInfo.getResultCode())) {
                            // The payload is null here. Listeners must cope with that, since other
                            // calls pass "" or an object.
                            listener.onSuccess("00000", "发起提现成功", null);
                        } else {
                            listener.onFail(resultInfo.getResultCode(), "发起提现失败");
                        }
                    } else {
                        listener.onFail("00002", "发起提现失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", "发起提现失败");
        }
    }

    /**
     * Queries one page of payment orders. pageNo, pageSize, tranStat and the date range are sent
     * as the caller's strings with no validation, and the first body item goes to onSuccess.
     */
    public void getTranInfos(String userId, String appKey,
                             String pageNo, String pageSize, String tranStat,
                             String startDate, String endDate,
                             final OnAccountCodeListener listener) {
        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        reqParam.put("pageNo", pageNo);
        reqParam.put("pageSize", pageSize);
        reqParam.put("tranStat", tranStat);
        reqParam.put("startDate", startDate);
        reqParam.put("endDate", endDate);

        String encryptKeyStr = "11111111111111111111111111111111";
        // All seven fields go into the digest, so two queries that differ only in page number
        // still produce different "data" values.
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/tran/gettraninfos", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        // The reply is read into PaymentOrderVo. An empty body fails even with
                        // "00000", so a query that matches nothing is reported through onFail.
                        PaymentOrderVo resultInfo = ParamUtils.fromJson(resultStr, PaymentOrderVo.class);
                        if ("00000".equals(resultInfo.getResultCode())
                                && resultInfo.getBody() != null && resultInfo.getBody().size() > 0) {
                            listener.onSuccess("00000", "获取支付订单列表成功", resultInfo.getBody().get(0));
                        } else {
                            listener.onFail(resultInfo.getResultCode(), "获取支付订单列表失败");
                        }
                    } else {
                        listener.onFail("00002", "获取支付订单列表失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * Unlike most calls here, onSuccess receives the whole ChannelInfoVo rather than its first
     * body item, although a non-empty body is still required.
     */
    public void getChannelAndAgentFlag(String userId,
                                       String appKey,
                                       final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/channel/getchannelandagentflg", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        ChannelInfoVo resultInfo = ParamUtils.fromJson(resultStr, ChannelInfoVo.class);
                        if ("00000".equals(resultInfo.getResultCode())
                                && resultInfo.getBody() != null && resultInfo.getBody().size() > 0) {
                            // Passing the whole Vo gives the listener the full body list plus the
                            // result code and message, not just the first entry.
                            listener.onSuccess("00000", "获取渠道信息成功", resultInfo);
                        } else {
                            listener.onFail(resultInfo.getResultCode(), "获取渠道信息失败");
                        }
                    } else {
                        listener.onFail("00002", "获取渠道信息失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * Sets the pay mode to payConf. The server's reply can also reset local preferences for this
     * user.
     */
    public void setPayConf(String userId,
                           String appKey,
                           String payConf,
                           final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        reqParam.put("payConf", payConf);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/payconf/setpayconf", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        CommonVo resultInfo = ParamUtils.fromJson(resultStr, CommonVo.class);
                        if ("00000".equals(resultInfo.getResultCode())) {
                            // A first body item of "0" triggers a local reset. Any other value, or
                            // an empty body, still reports success without touching preferences.
                            if (resultInfo.getBody() != null && resultInfo.getBody().size() > 0 &&
                                    "0".equals(resultInfo.getBody().get(0))) {
                                // The clear runs before the put. If the order were swapped, the
                                // clear would erase the user id that had just been stored.
                                PrefUtils.clear(context);
                                // The userId passed to this call is what gets stored, not a value
                                // from the reply.
                                PrefUtils.put("APP_USER_ID", userId, context);
                            }
                            // The success payload is an empty string, not null, whether or not the
                            // reset ran.
                            listener.onSuccess("00000", "设置支付模式成功", "");
                        } else {
                            listener.onFail(resultInfo.getResultCode(), "设置支付模式失败");
                        }
                    } else {
                        listener.onFail("00002", "设置支付模式失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * Fetches bus records for queryMonth and pageNum from busOrderBaseUrl plus "orderForApi" as
     * plain JSON, outside the gateway encryption, and returns the raw "data" value as a string.
     */
    public void getBusRecordList(String appId, String userId, String queryMonth, String pageNum, final OnAccountCodeListener listener) {
        Map<String, String> param = new HashMap<>();
        param.put("userId", userId);
        param.put("queryMonth", queryMonth);
        param.put("pageNum", pageNum);
        // The app id is sent under a different key from the gateway calls' "appKey", and no appKey
        // is included in this request.
        param.put("jalrodexAppId", appId);


        // RequestBody.create(MediaType, String) encodes the JSON using the media type's charset,
        // or UTF-8 when the type names none.
        RequestBody body = RequestBody.create(HttpUtils.MEDIA_TYPE_JSON, ParamUtils.toJson(param));

        Request request = new Request.Builder()
                .url(busOrderBaseUrl + "orderForApi")
                .post(body)
                .build();

        // The call goes through HttpUtils.enqueue with a complete Request, so HttpUtils' relative
        // gateway path is not applied here.
        HttpUtils.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Every failure on this path uses "99999" rather than the gateway calls' "00002",
                // so listeners shared across both kinds of call see different codes.
                listener.onFail("99999", "获取乘车记录失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful accepts any 2xx status. The gateway calls accept only exactly 200.
                if (response.isSuccessful()) {
                    //重新封装数据格式
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // optString with a null fallback returns null only when "data" is absent.
                        // A nested object or array comes back as its JSON text, so the listener
                        // always gets a string to parse.
                        String data = jsonObject.optString("data", null);
                        if (data != null) {
                            listener.onSuccess("00000", "获取乘车记录成功", data);
                        } else {
                            // When "data" is absent and "msg" is an object, its "message" text is
                            // forwarded. In every other case a fixed message is used.
                            listener.onFail("99999", jsonObject.optJSONObject("msg") == null ? "获取乘车记录失败" : jsonObject.optJSONObject("msg").optString("message"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // The broad catch also covers a body that is not valid JSON. Each such
                        // case is reported as "99999" with the exception message.
                        listener.onFail("99999", e.getMessage());
                    }

                } else {
                    // On a non-2xx status, the raw response body text becomes the failure message,
                    // so it may hold server HTML or JSON rather than a readable sentence.
                    listener.onFail("99999", response.body().string());
                }
            }
        });
    }

    /**
     * Retries payment of order tranSno through channelId. returnUrl goes into the digest like
     * every other field. The first body item is the payload, and a non-empty resultMsg overrides
     * the default wording.
     */
    public void payAgain(String userId,
                         String appKey,
                         String tranSno,
                         String channelId,
                         String returnUrl,
                         final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        reqParam.put("tranSno", tranSno);
        reqParam.put("channelId", channelId);
        reqParam.put("returnUrl", returnUrl);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/tran/payagain", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        UniversalVo resultInfo = ParamUtils.fromJson(resultStr, UniversalVo.class);
                        if ("00000".equals(resultInfo.getResultCode())
                                && resultInfo.getBody() != null && resultInfo.getBody().size() > 0) {
                            // The server's own message wins over the default text when it is not
                            // empty, so success messages can vary from call to call.
                            listener.onSuccess("00000", TextUtils.isEmpty(resultInfo.getResultMsg()) ? "订单再次支付成功" : resultInfo.getResultMsg(), resultInfo.getBody().get(0));
                        } else {
                            listener.onFail(resultInfo.getResultCode(), TextUtils.isEmpty(resultInfo.getResultMsg()) ? "订单再次支付失败" : resultInfo.getResultMsg());
                        }
                    } else {
                        listener.onFail("00002", "订单再次支付失败");
                    }
                }
            });
        } catch (IOException e) {
            // Exceptions thrown by post are reported with a fixed message instead of the exception
            // text.
            listener.onFail("00002", "订单再次支付失败");
        }
    }

    /**
     * Sends the same request fields as getTranInfos, but to a recharge path, and reads the reply
     * as BalanceDetailVo. The first body item is the payload.
     */
    public void getRechargeInfos(String userId, String appKey,
                                 String pageNo, String pageSize, String tranStat,
                                 String startDate, String endDate,
                                 final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        reqParam.put("pageNo", pageNo);
        reqParam.put("pageSize", pageSize);
        reqParam.put("tranStat", tranStat);
        reqParam.put("startDate", startDate);
        reqParam.put("endDate", endDate);

        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/recharge/getrechargeinfos", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        // The reply type is what separates this list from the payment-order list.
                        // Apart from that, the success and failure rules match getTranInfos.
                        BalanceDetailVo resultInfo = ParamUtils.fromJson(resultStr, BalanceDetailVo.class);
                        if ("00000".equals(resultInfo.getResultCode())
                                && resultInfo.getBody() != null && resultInfo.getBody().size() > 0) {
                            listener.onSuccess("00000", "获取余额明细列表成功", resultInfo.getBody().get(0));
                        } else {
                            listener.onFail(resultInfo.getResultCode(), "获取余额明细列表失败");
                        }
                    } else {
                        listener.onFail("00002", "获取余额明细列表失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * Cancels the Alipay withholding agreement. Only the result code decides the outcome, and ""
     * is passed on success.
     */
    public void cancelAlipayAgreement(String userId, String appKey, final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/agentsign/alipayagreeunsign", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        CommonVo resultInfo = ParamUtils.fromJson(resultStr, CommonVo.class);
                        // The body is never read. A "00000" reply succeeds even if the body is
                        // empty or missing.
                        if ("00000".equals(resultInfo.getResultCode())) {
                            listener.onSuccess("00000", "关闭代扣成功", "");
                        } else {
                            listener.onFail(resultInfo.getResultCode(), "关闭代扣失败");
                        }
                    } else {
                        listener.onFail("00002", "关闭代扣失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * Sets the deduction order. channelOrder is sent as one opaque string, so its format is
     * whatever the caller and server agree on, and nothing in the reply body is read back.
     */
    public void setDeductOrder(String userId,
                               String appKey,
                               String channelOrder,
                               final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        reqParam.put("channelOrder", channelOrder);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/agentsign/agentorder", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        CommonVo resultInfo = ParamUtils.fromJson(resultStr, CommonVo.class);
                        // Success depends on the code alone, as in cancelAlipayAgreement.
                        if ("00000".equals(resultInfo.getResultCode())) {
                            listener.onSuccess("00000", "设置扣款顺序成功", "");
                        } else {
                            listener.onFail(resultInfo.getResultCode(), "设置扣款顺序失败");
                        }
                    } else {
                        listener.onFail("00002", "设置扣款顺序失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * Starts a recharge of tranAmt, passed as an unparsed string, through channelId, and gives the
     * first body item to onSuccess. resultMsg overrides the default texts when it is present.
     */
    public void recharge(String userId,
                         String appKey,
                         String tranAmt,
                         String channelId,
                         String returnUrl,
                         final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        reqParam.put("tranAmt", tranAmt);
        reqParam.put("channelId", channelId);
        reqParam.put("returnUrl", returnUrl);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/recharge/recharge", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        UniversalVo resultInfo = ParamUtils.fromJson(resultStr, UniversalVo.class);
                        if ("00000".equals(resultInfo.getResultCode())
                                && resultInfo.getBody() != null && resultInfo.getBody().size() > 0) {
                            // The payload comes from a raw UniversalVo, just as in
                            // signPaybackAgreement and payAgain, so its Java type is decided by
                            // Gson and not by this code.
                            listener.onSuccess("00000", TextUtils.isEmpty(resultInfo.getResultMsg()) ? "充值成功" : resultInfo.getResultMsg(), resultInfo.getBody().get(0));
                        } else {
                            listener.onFail(resultInfo.getResultCode(), TextUtils.isEmpty(resultInfo.getResultMsg()) ? "充值失败" : resultInfo.getResultMsg());
                        }
                    } else {
                        listener.onFail("00002", "充值失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", "充值失败");
        }
    }

    /**
     * Paged refund query with the same fields as the other list calls, read into WithdrawListVo.
     * The first body item is returned.
     */
    public void getRefundInfos(String userId, String appKey,
                               String pageNo, String pageSize, String tranStat,
                               String startDate, String endDate,
                               final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        reqParam.put("pageNo", pageNo);
        reqParam.put("pageSize", pageSize);
        reqParam.put("tranStat", tranStat);
        reqParam.put("startDate", startDate);
        reqParam.put("endDate", endDate);

        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/recharge/getrefundinfos", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        WithdrawListVo resultInfo = ParamUtils.fromJson(resultStr, WithdrawListVo.class);
                        if ("00000".equals(resultInfo.getResultCode())
                                && resultInfo.getBody() != null && resultInfo.getBody().size() > 0) {
                            // On success the payload is the first WithdrawListVo body entry. The
                            // success wording differs from the recharge lists, but the empty-body
                            // rule is the same.
                            listener.onSuccess("00000", "获取明细列表成功", resultInfo.getBody().get(0));
                        } else {
                            listener.onFail(resultInfo.getResultCode(), "获取明细列表失败");
                        }
                    } else {
                        listener.onFail("00002", "获取余额明细列表失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * The balance arrives as the first string in the CommonVo body and is passed on unparsed, so
     * any number conversion is left to the listener.
     */
    public void getBalance(String userId, String appKey, final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/cust/getbalance", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        CommonVo resultInfo = ParamUtils.fromJson(resultStr, CommonVo.class);
                        if ("00000".equals(resultInfo.getResultCode())
                                && resultInfo.getBody() != null && resultInfo.getBody().size() > 0) {
                            // CommonVo body items are strings, as the equals and Uri.parse calls
                            // elsewhere in this class show. The balance therefore keeps the
                            // server's exact text, for example "12.50".
                            listener.onSuccess("00000", "查询余额成功", resultInfo.getBody().get(0));
                        } else {
                            listener.onFail(resultInfo.getResultCode(), "查询余额失败");
                        }
                    } else {
                        listener.onFail("00002", "查询余额失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * Gets a signing URI from the server and opens it with ACTION_VIEW. Success is reported as
     * soon as the activity is started, not when the user finishes signing.
     */
    public void openAlipayAgentSign(String userId,
                                    String appKey,
                                    String returnUrl,
                                    final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        reqParam.put("returnUrl", returnUrl);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/agentsign/alipaypagesign", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        CommonVo resultInfo = ParamUtils.fromJson(resultStr, CommonVo.class);
                        if ("00000".equals(resultInfo.getResultCode())
                                && resultInfo.getBody() != null && resultInfo.getBody().size() > 0) {

                            // The install check runs only after a successful reply, so the server
                            // request is made even when Alipay is missing. That case ends with
                            // "00008".
                            if (CommonUtils.isAlipayInstalled(context)) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                // The first body string is used as the URI. Uri.parse does no
                                // validation, so whether the link can be opened is decided only at
                                // startActivity.
                                Uri contentUri = Uri.parse(resultInfo.getBody().get(0));
                                intent.setData(contentUri);
                                // No FLAG_ACTIVITY_NEW_TASK is added. Android rejects starting an
                                // activity from a non-Activity Context without that flag, so this
                                // instance must be built with an Activity.
                                context.startActivity(intent);
                                // The success payload is "" because the URI has already been used
                                // here and is not passed back.
                                listener.onSuccess("00000", "开通代扣成功", "");
                            } else {
                                listener.onFail("00008", "开通代扣失败");
                            }
                        } else {
                            listener.onFail(resultInfo.getResultCode(), "开通代扣失败");
                        }
                    } else {
                        listener.onFail("00002", "开通代扣失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * Collects a card deposit. The reply is read with org.json instead of a Vo, so the whole
     * "body" array can be returned as JSON text.
     */
    public void collectDeposits(String userId, String appKey, String tranAmt, String channelId,
                                String returnUrl, final OnAccountCodeListener listener) {
        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        reqParam.put("tranAmt", tranAmt);
        reqParam.put("channelId", channelId);
        reqParam.put("returnUrl", returnUrl);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);
        try {
            HttpUtils.post("gateway/ecard/collectDeposits", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        try {
                            // A reply that is not valid JSON ends in the catch below.
                            JSONObject json = new JSONObject(resultStr);
                            JSONArray jsonArray = json.optJSONArray("body");
                            // A present "body" array, even an empty one, counts as success
                            // together with "00000". This is looser than the typed calls, which
                            // require at least one item.
                            if ("00000".equals(json.optString("resultCode"))
                                    && jsonArray != null) {
                                // toString re-serialises the array in compact form. The listener
                                // gets JSON text to parse itself, and resultMsg replaces the
                                // default message when it is non-empty.
                                listener.onSuccess("00000", TextUtils.isEmpty(json.optString("resultMsg")) ? "卡押金收取成功" : json.optString("resultMsg"), jsonArray.toString());
                            } else {
                                listener.onFail("00000", TextUtils.isEmpty(json.optString("resultMsg")) ? "卡押金收取失败" : json.optString("resultMsg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Non-200 replies, or replies without a body, get "00002" and the fixed
                        // deposit failure message.
                        listener.onFail("00002", "卡押金收取失败");
                    }

                }
            });
        } catch (IOException e) {
            listener.onFail("00002", "卡押金收取失败");
        }
    }

    /**
     * Combined recharge and withdrawal history. It uses the same paging and filter fields as the
     * other list queries and reads the reply into RechargeAndWithdrawListVo.
     */
    public void getRechargeRefundInfos(String userId, String appKey,
                                       String pageNo, String pageSize, String tranStat,
                                       String startDate, String endDate,
                                       final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        reqParam.put("pageNo", pageNo);
        reqParam.put("pageSize", pageSize);
        reqParam.put("tranStat", tranStat);
        reqParam.put("startDate", startDate);
        reqParam.put("endDate", endDate);

        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/recharge/getrechargerefundinfos", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        // The same success text is used here as in getRechargeInfos, so listeners
                        // cannot tell the two lists apart by message alone.
                        RechargeAndWithdrawListVo resultInfo = ParamUtils.fromJson(resultStr, RechargeAndWithdrawListVo.class);
                        if ("00000".equals(resultInfo.getResultCode())
                                && resultInfo.getBody() != null && resultInfo.getBody().size() > 0) {
                            listener.onSuccess("00000", "获取余额明细列表成功", resultInfo.getBody().get(0));
                        } else {
                            listener.onFail(resultInfo.getResultCode(), "获取余额明细列表失败");
                        }
                    } else {
                        listener.onFail("00002", "获取余额明细列表失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * Like getChannelAndAgentFlag, this passes the whole PayWayVo rather than one body item, so
     * the listener sees every pay way returned.
     */
    public void getChannels(String userId, String appKey, final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/channel/getchannels", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        PayWayVo resultInfo = ParamUtils.fromJson(resultStr, PayWayVo.class);
                        if ("00000".equals(resultInfo.getResultCode())
                                && resultInfo.getBody() != null && resultInfo.getBody().size() > 0) {
                            // A non-empty body is required before the whole Vo is handed over. The
                            // listener can therefore rely on getBody() holding at least one entry.
                            listener.onSuccess("00000", "查询支付方式成功", resultInfo);
                        } else {
                            listener.onFail(resultInfo.getResultCode(), "查询支付方式失败");
                        }
                    } else {
                        listener.onFail("00002", "查询支付方式失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * Page recharge through Alipay for tranAmt. returnUrl is set here instead of coming from the
     * caller, and the first body string goes to onSuccess.
     */
    public void alipayPageRecharge(String userId, String appKey, String tranAmt, final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        reqParam.put("tranAmt", tranAmt);
        reqParam.put("returnUrl", "");
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/recharge/alipaypagerecharge", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        CommonVo resultInfo = ParamUtils.fromJson(resultStr, CommonVo.class);
                        if ("00000".equals(resultInfo.getResultCode())
                                && resultInfo.getBody() != null && resultInfo.getBody().size() > 0) {
                            // The body string is passed on as is. Nothing here opens it, unlike
                            // openAlipayAgentSign, which launches its URI directly.
                            listener.onSuccess("00000", "充值余额成功", resultInfo.getBody().get(0));
                        } else {
                            listener.onFail(resultInfo.getResultCode(), "充值余额失败");
                        }
                    } else {
                        listener.onFail("00002", "充值余额失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * Fetches the channel id to use for withdrawals and returns it as a
     * GetChannelIdInformationBody.
     */
    public void getWithdrawChannelId(String userId, String appKey, final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/channel/withdraw", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        // The TypeToken keeps the element type, so body items become
                        // GetChannelIdInformationBody objects. The raw UniversalVo.class used
                        // elsewhere gives Gson no element type for them.
                        UniversalVo<GetChannelIdInformationBody> result = ParamUtils.fromJson(resultStr, new TypeToken<UniversalVo<GetChannelIdInformationBody>>() {
                        }.getType());
                        if ("00000".equals(result.getResultCode()) && result.getBody() != null && result.getBody().size() > 0) {
                            // Only the first entry is passed on. If the server returns several
                            // withdrawal channels, the others are dropped.
                            listener.onSuccess("00000", "获取提现渠道号成功", result.getBody().get(0));
                        } else {
                            listener.onFail(result.getResultCode(), "获取提现渠道号失败");
                        }
                    } else {
                        listener.onFail("00002", "获取提现渠道号失败");
                    }


                }
            });
        } catch (IOException e) {
            listener.onFail("00002", "获取提现渠道号失败");
        }
    }

    /**
     * WeChat page recharge for tranAmt. Unlike the Alipay page recharge, it sends no return URL,
     * and it reads the reply as WeiXinRechargeVo.
     */
    public void wechatPageRecharge(String userId, String appKey, String tranAmt, final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        reqParam.put("tranAmt", tranAmt);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/recharge/wechatpagerecharge", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        WeiXinRechargeVo resultInfo = ParamUtils.fromJson(resultStr, WeiXinRechargeVo.class);
                        if ("00000".equals(resultInfo.getResultCode())
                                && resultInfo.getBody() != null && resultInfo.getBody().size() > 0) {
                            // The first WeiXinRechargeVo body entry is the payload. Its fields are
                            // not inspected here before it is handed over.
                            listener.onSuccess("00000", "充值余额成功", resultInfo.getBody().get(0));
                        } else {
                            listener.onFail(resultInfo.getResultCode(), "充值余额失败");
                        }
                    } else {
                        listener.onFail("00002", "充值余额失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * Cancels a pending full withdrawal. Success needs only "00000" and passes null, as refundAll
     * does.
     */
    public void cancelRefundAll(String userId, String appKey, final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);
        try {
            HttpUtils.post("gateway/refund/refundallbackout", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        UniversalVo result = ParamUtils.fromJson(resultStr, UniversalVo.class);
                        // The body is not read, so an empty reply with "00000" still counts as a
                        // successful cancellation.
                        if ("00000".equals(result.getResultCode())) {
                            listener.onSuccess("00000", "撤销提现成功", null);
                        } else {
                            listener.onFail(result.getResultCode(), "撤销提现失败");
                        }
                    } else {
                        listener.onFail("00002", "撤销提现失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", "撤销提现失败");
        }
    }

    /**
     * Withdraws tranAmt to Alipay. Success depends on the code alone and the payload is "".
     */
    public void alipayRefund(String userId, String appKey, String tranAmt, final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        reqParam.put("tranAmt", tranAmt);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/refund/alipayrefund", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        CommonVo resultInfo = ParamUtils.fromJson(resultStr, CommonVo.class);
                        // No body check is made, so the listener gets no receipt data from the
                        // server here.
                        if ("00000".equals(resultInfo.getResultCode())) {
                            listener.onSuccess("00000", "余额提现成功", "");
                        } else {
                            listener.onFail(resultInfo.getResultCode(), "余额提现失败");
                        }
                    } else {
                        listener.onFail("00002", "余额提现失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * Uses the same plain-JSON path and reply handling as getBusRecordList, keyed by outTradeNo
     * against the "orderDetail" endpoint. Its failure texts reuse the record-list wording.
     */
    public void getBusOrderDetail(String appId, String outTradeNo, final OnAccountCodeListener listener) {
        Map<String, String> param = new HashMap<>();
        param.put("outTradeNo", outTradeNo);
        param.put("jalrodexAppId", appId);

        // Only outTradeNo and the app id are sent, with no user id, so the order is identified by
        // outTradeNo alone.
        RequestBody body = RequestBody.create(HttpUtils.MEDIA_TYPE_JSON, ParamUtils.toJson(param));

        Request request = new Request.Builder()
                .url(busOrderBaseUrl + "orderDetail")
                .post(body)
                .build();

        HttpUtils.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("99999", "获取乘车记录失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    //重新封装数据格式
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // The detail is returned as text in the same way as the record list: an
                        // object under "data" reaches the listener as its JSON string.
                        String data = jsonObject.optString("data", null);
                        if (data != null) {
                            listener.onSuccess("00000", "获取乘车记录成功", data);
                        } else {
                            listener.onFail("99999", jsonObject.optJSONObject("msg") == null ? "获取乘车记录失败" : jsonObject.optJSONObject("msg").optString("message"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFail("99999", e.getMessage());
                    }

                } else {
                    // As in getBusRecordList, a non-2xx body text becomes the failure message.
                    listener.onFail("99999", response.body().string());
                }
            }
        });
    }

    /**
     * Requests an Alipay page payment for the existing order tranSno and returns the first body
     * string. Unlike openAlipayAgentSign, it leaves any use of that string to the listener.
     */
    public void repayAlipay(String userId, String appKey, String tranSno, final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        reqParam.put("tranSno", tranSno);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/tran/alipaypagepay", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        CommonVo resultInfo = ParamUtils.fromJson(resultStr, CommonVo.class);
                        if ("00000".equals(resultInfo.getResultCode())
                                && resultInfo.getBody() != null && resultInfo.getBody().size() > 0) {
                            // The body string is handed over unopened, and the context is not used
                            // here.
                            listener.onSuccess("00000", "重新支付成功", resultInfo.getBody().get(0));
                        } else {
                            listener.onFail(resultInfo.getResultCode(), "重新支付失败");
                        }
                    } else {
                        listener.onFail("00002", "重新支付失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * Reads the current pay mode as the first body string. It is the read side of setPayConf,
     * which resets local preferences when it sets "0".
     */
    public void getPayConf(String userId, String appKey, final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/payconf/getpayconf", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        CommonVo resultInfo = ParamUtils.fromJson(resultStr, CommonVo.class);
                        if ("00000".equals(resultInfo.getResultCode())
                                && resultInfo.getBody() != null && resultInfo.getBody().size() > 0) {
                            // resultMsg overrides the default text when it is non-empty, as in the
                            // agreement and recharge calls.
                            listener.onSuccess("00000", TextUtils.isEmpty(resultInfo.getResultMsg()) ? "获取当前设置的支付模式成功" : resultInfo.getResultMsg(), resultInfo.getBody().get(0));
                        } else {
                            listener.onFail(resultInfo.getResultCode(), TextUtils.isEmpty(resultInfo.getResultMsg()) ? "获取当前设置的支付模式失败" : resultInfo.getResultMsg());
                        }
                    } else {
                        listener.onFail("00002", "获取当前设置的支付模式失败");
                    }
                }
            });
        } catch (IOException e) {
            // A synchronous post failure uses the fixed message here, not the exception text.
            listener.onFail("00002", "获取当前设置的支付模式失败");
        }
    }

    /**
     * WeChat counterpart of repayAlipay for order tranSno, reading the reply as WeiXinRechargeVo
     * like wechatPageRecharge.
     */
    public void repayWechat(String userId,
                            String appKey,
                            String tranSno,
                            final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        reqParam.put("tranSno", tranSno);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/tran/wechatpagepay", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        WeiXinRechargeVo resultInfo = ParamUtils.fromJson(resultStr, WeiXinRechargeVo.class);
                        if ("00000".equals(resultInfo.getResultCode())
                                && resultInfo.getBody() != null && resultInfo.getBody().size() > 0) {
                            // The first body entry is the payload. The reply type matches the
                            // WeChat recharge call, so listeners can handle both replies with the
                            // same code.
                            listener.onSuccess("00000", "重新支付成功", resultInfo.getBody().get(0));
                        } else {
                            listener.onFail(resultInfo.getResultCode(), "重新支付失败");
                        }
                    } else {
                        listener.onFail("00002", "重新支付失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * Returns the pay modes that can be set, as the raw body array in JSON text, read with
     * org.json as in collectDeposits.
     */
    public void getChannelConfList(String userId,
                                   String appKey,
                                   final OnAccountCodeListener listener) {

        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/payconf/getChannelConfList", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        try {
                            JSONObject json = new JSONObject(resultStr);
                            JSONArray jsonArray = json.optJSONArray("body");
                            // An empty but present "body" array still counts as success, so the
                            // listener may receive "[]".
                            if ("00000".equals(json.optString("resultCode"))
                                    && jsonArray != null) {
                                listener.onSuccess("00000", "获取可以设置的支付模式成功", jsonArray.toString());
                            } else {
                                // The server's resultCode is forwarded on failure, and an empty
                                // resultMsg falls back to the fixed text.
                                listener.onFail(json.optString("resultCode"), TextUtils.isEmpty(json.optString("resultMsg")) ? "获取可以设置的支付模式失败" : json.optString("resultMsg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON is reported as "00002" with the fixed message, so
                            // every path of this callback reaches the listener.
                            listener.onFail("00002", "获取可以设置的支付模式失败");
                        }
                    } else {
                        listener.onFail("00002", "获取可以设置的支付模式失败");
                    }

                }
            });
        } catch (IOException e) {
            listener.onFail("00002", "获取可以设置的支付模式失败");
        }
    }

    /**
     * Fetches the withdrawal account bound for channelId and returns it as GetCustAlipayAcct.
     */
    public void getRefundAccount(String userId,
                                 String appKey,
                                 String channelId,
                                 final OnAccountCodeListener listener) {
        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        reqParam.put("channelId", channelId);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/refund/getcustrefundacct", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        // As in getWithdrawChannelId, the TypeToken makes body items typed
                        // GetCustAlipayAcct objects rather than Gson's untyped form.
                        UniversalVo<GetCustAlipayAcct> result = ParamUtils.fromJson(resultStr, new TypeToken<UniversalVo<GetCustAlipayAcct>>() {
                        }.getType());
                        if ("00000".equals(result.getResultCode()) && result.getBody() != null && result.getBody().size() > 0) {
                            // Only the first account is returned, even if the server lists more
                            // than one for the channel.
                            listener.onSuccess("00000", "获取提现账号成功", result.getBody().get(0));
                        } else {
                            listener.onFail(result.getResultCode(), "获取提现账号失败");
                        }
                    } else {
                        listener.onFail("00002", "获取提现账号失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", "获取提现账号失败");
        }
    }

    /**
     * Ends the withholding agreement on channelId. Success depends on the code alone and passes
     * null, and a non-empty resultMsg replaces the default text.
     */
    public void cancelDeductAgreement(String userId,
                                      String appKey,
                                      String channelId,
                                      final OnAccountCodeListener listener) {
        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userId", userId);
        reqParam.put("appKey", appKey);
        reqParam.put("channelId", channelId);
        String encryptKeyStr = "11111111111111111111111111111111";
        String digest = Md5Util.md5(ParamUtils.toJson(reqParam));
        String encryData = AesUtils.encrypt(encryptKeyStr, digest);
        reqParam.clear();
        reqParam.put("data", encryData);

        try {
            HttpUtils.post("gateway/agentsign/agreeunsign", ParamUtils.toJson(reqParam), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (200 == response.code() && response.body() != null) {
                        String resultStr = response.body().string();
                        UniversalVo result = ParamUtils.fromJson(resultStr, UniversalVo.class);
                        if ("00000".equals(result.getResultCode())) {
                            // The null payload matches refundAll and cancelRefundAll, while
                            // cancelAlipayAgreement passes "" for a similar action. Listeners
                            // shared by these calls must allow for both.
                            listener.onSuccess("00000", TextUtils.isEmpty(result.getResultMsg()) ? "代扣解约成功" : result.getResultMsg(), null);
                        } else {
                            listener.onFail(result.getResultCode(), TextUtils.isEmpty(result.getResultMsg()) ? "代扣解约失败" : result.getResultMsg());
                        }
                    } else {
                        listener.onFail("00002", "代扣解约失败");
                    }
                }
            });
        } catch (IOException e) {
            // An exception thrown by post gets the fixed cancellation failure message, without the
            // exception text.
            listener.onFail("00002", "代扣解约失败");
        }
    }
}
