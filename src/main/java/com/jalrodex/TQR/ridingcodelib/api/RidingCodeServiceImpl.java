/*
 * Prepares sign requests, talks to the riding-code server and builds the riding QR code on the
 * device. The builder methods return a JSON parameter map and an MD5-based sign body; the caller
 * signs the body and passes both to a network method, which adds a "signature" field, posts
 * through HttpUtils and checks the reply signature with the caller's public key before reporting
 * to the listener. State is shared through PrefUtils preferences and one SoftSigner. The order
 * matters: prepareKeyUpdate caches an SM4 key, generateSm2Key stores it with the key pair,
 * updateSign then needs KEY_EFFECTIVE_TIME and stores CARD_ISSUING_INFO, and generateRidingCode
 * reads all of these.
 */
package com.jalrodex.TQR.ridingcodelib.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalrodex.TQR.ridingcodelib.OnRidingCodeListener;
import com.belrifen.lib.common.ByteUtils;
import com.belrifen.lib.common.CodeUtils;
import com.belrifen.lib.common.Logger;
import com.belrifen.lib.softencryption.SoftSigner;
import com.belrifen.lib.util.ParamUtils;
import com.jalrodex.TQR.accountcodelib.util.HttpUtils;
import com.jalrodex.TQR.ridingcodelib.util.PrefUtils;
import com.jalrodex.TQR.ridingcodelib.model.body.ApplyCodeUserBody;
import com.jalrodex.TQR.ridingcodelib.model.body.ApplyECardBody;
import com.belrifen.lib.model.body.RegisterCodeUserBody;
import com.belrifen.lib.model.body.UpdateCardIssuerBody;
import com.belrifen.lib.model.body.UpdateKeyBody;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.belrifen.lib.model.info.ResultRidingCode;
import com.jalrodex.TQR.ridingcodelib.model.vo.ApplyCodeUserVo;
import com.jalrodex.TQR.ridingcodelib.model.vo.ApplyECardVo;
import com.belrifen.lib.model.vo.RegisterCodeUserVo;
import com.belrifen.lib.model.vo.UpdateCardIssuerVo;
import com.belrifen.lib.model.vo.UpdateKeyVo;
import com.zt.publicmodule.core.util.Md5Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RidingCodeServiceImpl {
    /**
     * Context passed to every PrefUtils read and write, so all methods share one preference store.
     */
    private Context context;
    /**
     * One signer instance does the encryption of the SM4 key, local code generation and every
     * response signature check.
     */
    private SoftSigner cipher = new SoftSigner();

    public RidingCodeServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * 构建签名所需要的数据
     *
     * @param userId
     * @param appKey
     */
    public ResultDataInfo buildSignParams(String userId, String appKey) {
        // 交易时间
        String tranTime = CodeUtils.getTimestamp();
        // The map holds the exact fields sent to the server; the sign body must be built from the
        // same values in the same order. For example, userId "u1", appKey "k1" and timestamp T
        // give the body md5("u1k1" + T). The caller signs signBodyData and passes signParamData
        // with that signature to a network method.
        Map<String, Object> signMap = new HashMap<>();
        signMap.put("userId", userId);
        signMap.put("appKey", appKey);
        signMap.put("tranTime", tranTime);
        String signBody = userId + appKey + tranTime;
        signBody = Md5Util.md5(signBody);
        ResultDataInfo data = new ResultDataInfo();
        data.setResultCode("00000");
        data.setResultMsg("");
        data.setSignParamData(ParamUtils.toJson(signMap));
        data.setSignBodyData(signBody);
        return data;
    }

    /**
     * 构建更新用户密钥所需的待签名数据
     */
    public ResultDataInfo prepareKeyUpdate(String userId, String appKey, String sm2PublicKey) {
        // Takes a fresh timestamp and a new UUID-based SM4 key on each call, so two calls never
        // share a protect key or a sign body.
        ResultDataInfo data = new ResultDataInfo();
        // 交易时间
        String tranTime = CodeUtils.getTimestamp();
        // SM4密钥
        String sm4Key = CodeUtils.newUuid();
        // 用传入的公钥加密SM4密钥，得到保护密钥
        String protectKey = cipher.encrypt(sm2PublicKey, sm4Key);
        // An empty result from encrypt counts as an invalid public key argument: code 00011 is
        // returned with empty sign data, and nothing is cached.
        if ("".equals(protectKey)) {
            data.setResultCode("00011");
            data.setResultMsg("传入参数不合法");
            data.setSignParamData("");
            data.setSignBodyData("");
            return data;
        }
        // 缓存SM4密钥
        PrefUtils.put("USER_PRIVATE_KEY_SM4_KEY_CACHE", sm4Key, context);

        // 待签名原文
        String signBody = Md5Util.md5(userId + appKey) + protectKey + Md5Util.md5(tranTime);
        // protectKey is sent as its own parameter, so the value the server receives is the same
        // one bound into the sign body.
        Map<String, Object> signMap = new HashMap<>();
        signMap.put("userId", userId);
        signMap.put("appKey", appKey);
        signMap.put("protectKey", protectKey);
        signMap.put("tranTime", tranTime);
        // Success code 00000; callers should read signParamData and signBodyData only when this
        // code is set.
        data.setResultCode("00000");
        data.setResultMsg("更新用户密钥待签名数据成功！");
        data.setSignParamData(ParamUtils.toJson(signMap));
        data.setSignBodyData(signBody);
        return data;
    }

    /**
     * 构建带优惠券信息的待签名数据
     */
    public ResultDataInfo prepareCouponSign(String userId, String appKey, String sm2PublicKey, String couponId) {
        // Same protect-key step as prepareKeyUpdate; an empty result rejects the call with 00011
        // before any sign data is built.
        ResultDataInfo data = new ResultDataInfo();
        // 交易时间
        String tranTime = CodeUtils.getTimestamp();
        // SM4密钥
        String sm4Key = CodeUtils.newUuid();
        // 用传入的公钥加密SM4密钥，得到保护密钥
        String protectKey = cipher.encrypt(sm2PublicKey, sm4Key);
        if ("".equals(protectKey)) {
            data.setResultCode("00011");
            data.setResultMsg("传入参数不合法");
            data.setSignParamData("");
            data.setSignBodyData("");
            return data;
        }

        // 待签名原文
        String signBody = Md5Util.md5(userId) + Md5Util.md5(couponId) + Md5Util.md5(appKey) + Md5Util.md5(tranTime);
        // couponId is part of the parameters sent, matching its digest in the sign body.
        Map<String, Object> signMap = new HashMap<>();
        signMap.put("userId", userId);
        signMap.put("couponId", couponId);
        signMap.put("appKey", appKey);
        signMap.put("tranTime", tranTime);
        data.setResultCode("00000");
        data.setResultMsg("");
        data.setSignParamData(ParamUtils.toJson(signMap));
        data.setSignBodyData(signBody);
        return data;
    }

    /**
     * 本地生成乘车码
     */
    public ResultRidingCode generateRidingCode() {
        // Reads the key material saved by generateSm2Key and the issuer info saved by updateSign.
        // A missing entry defaults to "", so this method needs both of those calls to have
        // succeeded first.
        ResultRidingCode result = new ResultRidingCode();
        // 用户SM4密钥
        String sm4Key = (String) PrefUtils.get("USER_PRIVATE_KEY_SM4_KEY", "", context);
        // 用户公钥X
        String publicKeyX = (String) PrefUtils.get("USER_PUBLIC_KEY_X", "", context);
        // 用户公钥Y
        String publicKeyY = (String) PrefUtils.get("USER_PUBLIC_KEY_Y", "", context);
        // 用户私钥
        String privateKey = (String) PrefUtils.get("USER_PRIVATE_KEY", "", context);
        // 组装成公钥
        String publicKey = CodeUtils.decryptPublicKey(sm4Key, publicKeyX, publicKeyY).toUpperCase();
        // 解密后的用户私钥
        String privateKeyOriginal = CodeUtils.decryptPrivateKey(sm4Key, privateKey).toUpperCase();

        // 发卡机构信息
        String cardIssuingInfo = (String) PrefUtils.get("CARD_ISSUING_INFO", "", context);
        // 交易时间HEX8
        String tranTime = ByteUtils.toRadixString(
                System.currentTimeMillis() / 1000,
                16,
                8);

        // 乘车码二维码信令内容
        String ridingCode = "";

        Logger.log("RidingCodeServiceImpl", publicKeyX + "");
        Logger.log("RidingCodeServiceImpl", publicKeyY + "");
        Logger.log("RidingCodeServiceImpl", publicKey + "");
        Logger.log("RidingCodeServiceImpl", "发卡机构信息：" + cardIssuingInfo);
        Logger.log("RidingCodeServiceImpl", tranTime + "");
        Logger.log("RidingCodeServiceImpl", ridingCode + "");
        // The transaction time is the current Unix time in seconds as hex with width 8. For
        // example, 1700000000 seconds gives 6553F100. The decrypted private key and the rebuilt
        // public key are upper-cased before being passed in.
        String code = cipher.generateCode("", tranTime, cardIssuingInfo, privateKeyOriginal, publicKey);
        int len = code.length();
        // 总长度必须为728，否则重新生成乘车码
        int i = 0;
        // A valid code is exactly 728 characters. Up to 10 retries follow the first try, so
        // generateCode runs at most 11 times. Each retry uses the current seconds plus one,
        // upper-cased.
        while (len != 728 && i < 10) {
            tranTime = ByteUtils.toRadixString(System.currentTimeMillis() / 1000 + 1, 16, 8);
            tranTime = tranTime.toUpperCase();
            code = cipher.generateCode("", tranTime, cardIssuingInfo, privateKeyOriginal, publicKey);
            len = code.length();
            i++;
        }
        // After all retries fail, the result is 00007 and ridingCode stays "", so callers must
        // check the result code and not just test the string.
        if (len != 728) {
            result.setResultCode("00007");
            result.setResultMsg("");
        } else {
            result.setResultCode("00000");
            result.setResultMsg("");
            // Only a 728-character code is returned, upper-cased.
            ridingCode = code.toUpperCase();
        }
        result.setRidingCode(ridingCode);
        return result;
    }

    ///////////////////////////////////网络接口///////////////////////////////////

    /**
     * 生成公私钥接口
     */
    public void generateSm2Key(String signParamsData, String signData, final String publicKey, final OnRidingCodeListener listener) {
        // Every stored key, time and issuer value is cleared before the request. If the request
        // fails, the store stays empty until a later call succeeds, and updateSign then fails its
        // KEY_EFFECTIVE_TIME check.
        PrefUtils.put("CODE_USER_ID", "", context);
        PrefUtils.put("USER_PUBLIC_KEY_X", "", context);
        PrefUtils.put("USER_PUBLIC_KEY_Y", "", context);
        PrefUtils.put("USER_PRIVATE_KEY", "", context);
        PrefUtils.put("USER_PRIVATE_KEY_SM4_KEY", "", context);
        PrefUtils.put("KEY_EFFECTIVE_TIME", "", context);
        PrefUtils.put("KEY_RISE_TIME", "", context);
        PrefUtils.put("CARD_ISSUING_INFO", "", context);

        Map<String, Object> params;
        try {
            // signParamsData is the JSON produced by a builder such as prepareKeyUpdate. If it
            // parses to null, the call fails with 00011 and nothing is posted.
            HashMap<String, Object> signMap = ParamUtils.fromJson(signParamsData, HashMap.class);
            if (signMap == null) {
                listener.onFail("00011", "传入参数不合法");
                return;
            }
            params = new HashMap<>();
            params.putAll(signMap);
            // The caller's signature is added under "signature"; a key with the same name already
            // in signParamsData is overwritten.
            params.put("signature", signData);
            HttpUtils.post("code/security/genSM2Key", ParamUtils.toJson(params), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Transport failure reports 00002 with the exception message; the store
                    // remains cleared.
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only HTTP 200 with a body is parsed; any other status reports onFail with
                    // empty code and message.
                    if (response.code() == 200 && response.body() != null) {
                        UpdateKeyVo updateKeyVo = ParamUtils.fromJson(response.body().string(), UpdateKeyVo.class);
                        // A non-00000 server code or an empty body list passes the server's code
                        // to the listener. Only the first body element is used after this point.
                        if (!"00000".equals(updateKeyVo.getResultCode()) || updateKeyVo.getBody() == null || updateKeyVo.getBody().size() <= 0) {
                            listener.onFail(updateKeyVo.getResultCode(), "");
                            return;
                        }
                        // 检验响应报文签名
                        UpdateKeyBody body = updateKeyVo.getBody().get(0);
                        // Rebuilds the text the server signed: public key X, Y and the private key
                        // in raw form, then the MD5 of effective time, create time, code user id
                        // and server time joined in that order.
                        String originalData = body.getPublicKeyX()
                                + body.getPublicKeyY()
                                + body.getPrivateKey()
                                + Md5Util.md5(body.getKeyEffectiveTime() + body.getKeyCreateTime() + body.getCodeUserId() + body.getServerTime());

                        // Only after verifying the signature with the caller-supplied public key
                        // are the new keys saved. The cached SM4 key from prepareKeyUpdate becomes
                        // the live key, and the create time is stored under KEY_RISE_TIME.
                        if (cipher.verify(originalData, body.getSignature(), publicKey)) {
                            String privateKeySm4 = (String) PrefUtils.get("USER_PRIVATE_KEY_SM4_KEY_CACHE", "", context);
                            PrefUtils.put("CODE_USER_ID", updateKeyVo.getBody().get(0).getCodeUserId(), context);
                            PrefUtils.put("USER_PUBLIC_KEY_X", updateKeyVo.getBody().get(0).getPublicKeyX(), context);
                            PrefUtils.put("USER_PUBLIC_KEY_Y", updateKeyVo.getBody().get(0).getPublicKeyY(), context);
                            PrefUtils.put("USER_PRIVATE_KEY", updateKeyVo.getBody().get(0).getPrivateKey(), context);
                            PrefUtils.put("USER_PRIVATE_KEY_SM4_KEY", privateKeySm4, context);
                            PrefUtils.put("KEY_RISE_TIME", updateKeyVo.getBody().get(0).getKeyCreateTime(), context);
                            PrefUtils.put("KEY_EFFECTIVE_TIME", updateKeyVo.getBody().get(0).getKeyEffectiveTime(), context);
                            listener.onSuccess("00000", "更新密钥成功", "Update key success!");
                        } else {
                            // A failed signature check leaves the store cleared and reports empty
                            // code and message.
                            listener.onFail("", "");
                        }
                    } else {
                        listener.onFail("", "");
                    }
                }
            });
        } catch (IOException e) {
            // Catches an IOException thrown while setting up the post, not one from the reply,
            // which goes to onFailure.
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * 验证用户密钥有效性，未失效时调用发卡服务更新发卡机构信息，已失效时返回失败
     */
    public void updateSign(String signParamsData, String signData, final String publicKey, final OnRidingCodeListener listener) {
        // Needs a stored effective time and non-empty sign arguments; any empty value ends with
        // 00002 before the key time is checked. A null argument is not caught by these equals
        // checks.
        String keyEffectiveTime = (String) PrefUtils.get("KEY_EFFECTIVE_TIME", "", context);
        if ("".equals(keyEffectiveTime) || "".equals(signParamsData) || "".equals(signData)
                || "".equals(publicKey)) {
            listener.onFail("00002", "");
            return;
        }
        // When the stored key time has not yet passed, the request is sent; otherwise the else
        // branch reports 00003.
        if (CodeUtils.isBeforeTime(keyEffectiveTime)) {// 未失效，请求更新服务
            try {
                // A sign-parameter JSON that parses to null returns 00011 without posting.
                HashMap<String, Object> params = ParamUtils.fromJson(signParamsData, HashMap.class);
                if (params == null) {
                    listener.onFail("00011", "传入参数不合法");
                    return;
                }
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.putAll(params);
                paramsMap.put("signature", signData);

                HttpUtils.post("code/security/sign", ParamUtils.toJson(paramsMap), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Same reply rules as generateSm2Key: HTTP 200 with a body, code 00000 and
                        // a non-empty body list, using the first element.
                        if (response.code() == 200 && response.body() != null) {
                            UpdateCardIssuerVo data = ParamUtils.fromJson(response.body().string(),
                                    UpdateCardIssuerVo.class);
                            if (!"00000".equals(data.getResultCode()) || data.getBody() == null || data.getBody().size() <= 0) {
                                listener.onFail(data.getResultCode(), "");
                                return;
                            }

                            // 检验响应报文签名
                            UpdateCardIssuerBody body = data.getBody().get(0);
                            // The signed text is the raw sign data followed by the MD5 of code
                            // user id, server time and effective count, joined in that order.
                            String originalData = body.getSignData() + Md5Util.md5(body.getCodeUserId() + body.getServerTime() + body.getSignEffectiveCount());
                            if (cipher.verify(originalData, body.getSignature(), publicKey)) {
                                // 保存发卡机构信息
                                UpdateCardIssuerBody result = data.getBody().get(0);
                                // CARD_ISSUING_INFO is the issuer data generateRidingCode passes
                                // to generateCode. The effective count is stored as an int, so it
                                // must parse as a decimal integer.
                                PrefUtils.put("CARD_ISSUING_INFO", result.getSignData(), context);
                                PrefUtils.put("PRODUCE_QR_COUNT", Integer.parseInt(result.getSignEffectiveCount()), context);
                                listener.onSuccess("00000", "更新发卡机构签名信息成功", "Update sign success!");
                            } else {
                                listener.onFail("", "");
                            }
                        } else {
                            listener.onFail("", "");
                        }
                    }
                });
            } catch (IOException e) {
                // A setup IOException here reports 00002 with an empty message.
                listener.onFail("00002", "");
            }
        } else {// 已经失效
            // Key expired: nothing is posted and the stored data is left as it is.
            listener.onFail("00003", "更新签名时，用户级密钥已失效");
        }
    }

    /**
     * 用户注册绑卡绑定服务
     */
    public void registerUserAndEcard(String signParamsData, String signData, final String publicKey, final OnRidingCodeListener listener) {

        // Same request and reply pattern as generateSm2Key, but it neither reads nor writes any
        // preference.
        Map<String, Object> params;
        try {
            HashMap<String, Object> signMap = ParamUtils.fromJson(signParamsData, HashMap.class);
            if (signMap == null) {
                listener.onFail("00011", "传入参数不合法");
                return;
            }
            params = new HashMap<>();
            params.putAll(signMap);
            params.put("signature", signData);
            HttpUtils.post("code/cust/registerUserAndEcard", ParamUtils.toJson(params), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200 && response.body() != null) {
                        RegisterCodeUserVo data = ParamUtils.fromJson(response.body().string(),
                                RegisterCodeUserVo.class);
                        if (!"00000".equals(data.getResultCode()) || data.getBody() == null || data.getBody().size() <= 0) {
                            listener.onFail(data.getResultCode(), "");
                            return;
                        }
                        // 检验响应报文签名
                        RegisterCodeUserBody body = data.getBody().get(0);
                        // The server signs only the MD5 of code user id followed by server time.
                        String originalData = Md5Util.md5(body.getCodeUserId() + body.getServerTime());
                        if (cipher.verify(originalData, body.getSignature(), publicKey)) {
                            // The verified code user id is the third listener argument; it is not
                            // saved here.
                            listener.onSuccess("00000", "", body.getCodeUserId());
                        } else {
                            listener.onFail("", "");
                        }
                    } else {
                        listener.onFail("", "");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * 调用注册服务(注册用户信息)
     */
    public void registerCodeUser(String signParamsData, String signData, final String publicKey, final OnRidingCodeListener listener) {
        // Identical flow to registerUserAndEcard, apart from the endpoint.
        Map<String, Object> params;
        try {
            HashMap<String, Object> signMap = ParamUtils.fromJson(signParamsData, HashMap.class);
            if (signMap == null) {
                listener.onFail("00011", "传入参数不合法");
                return;
            }
            params = new HashMap<>();
            params.putAll(signMap);
            params.put("signature", signData);
            HttpUtils.post("code/cust/register", ParamUtils.toJson(params), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200 && response.body() != null) {
                        RegisterCodeUserVo data = ParamUtils.fromJson(response.body().string(),
                                RegisterCodeUserVo.class);
                        if (!"00000".equals(data.getResultCode()) || data.getBody() == null || data.getBody().size() <= 0) {
                            listener.onFail(data.getResultCode(), "");
                            return;
                        }
                        // 检验响应报文签名
                        RegisterCodeUserBody body = data.getBody().get(0);
                        // Same signed text as the combined register call: md5(codeUserId +
                        // serverTime).
                        String originalData = Md5Util.md5(body.getCodeUserId() + body.getServerTime());
                        if (cipher.verify(originalData, body.getSignature(), publicKey)) {
                            listener.onSuccess("00000", "", body.getCodeUserId());
                        } else {
                            listener.onFail("", "");
                        }
                    } else {
                        listener.onFail("", "");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * 获取二维码接口
     */
    public void applyCodeUser(String signParamsData, String signData, final String publicKey, final
    OnRidingCodeListener listener) {
        // The parameters are parsed before the try block, so the IOException handler covers only
        // the post. A null parse result returns 00011.
        HashMap<String, Object> signMap = ParamUtils.fromJson(signParamsData, HashMap.class);
        if (signMap == null) {
            listener.onFail("00011", "传入参数不合法");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.putAll(signMap);
        params.put("signature", signData);
        try {
            HttpUtils.post("code/security/applyCode", ParamUtils.toJson(params), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200 && response.body() != null) {
                        ApplyCodeUserVo data = ParamUtils.fromJson(response.body().string(), ApplyCodeUserVo.class);
                        if (!"00000".equals(data.getResultCode()) || data.getBody() == null || data.getBody().size() <= 0) {
                            listener.onFail(data.getResultCode(), "");
                            return;
                        }
                        // 检验响应报文签名
                        ApplyCodeUserBody body = data.getBody().get(0);
                        // The signed text is the raw QR data followed by md5(codeUserId +
                        // serverTime).
                        String originalData = body.getQrCodeData() + Md5Util.md5(body.getCodeUserId() + body.getServerTime());

                        if (cipher.verify(originalData, body.getSignature(), publicKey)) {
                            // Delivers the QR data issued by the server as the third argument,
                            // separate from the code built on the device by generateRidingCode.
                            listener.onSuccess("00000", "二维码获取成功", body.getQrCodeData());
                        } else {
                            listener.onFail("", "");
                        }
                    } else {
                        listener.onFail("", "");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }


    /**
     * 开通电子卡的相关数据
     */
    public ResultDataInfo buildApplyECardSignParams(String userId, String appKey) {
        // 交易时间
        String tranTime = CodeUtils.getTimestamp();
        // Builds the same fields and the same sign body as buildSignParams; only the result
        // message differs. For example, userId "u1", appKey "k1" and timestamp T give md5("u1k1" +
        // T).
        Map<String, Object> signMap = new HashMap<>();
        signMap.put("userId", userId);
        signMap.put("appKey", appKey);
        signMap.put("tranTime", tranTime);
        String signBody = userId + appKey + tranTime;
        signBody = Md5Util.md5(signBody);
        ResultDataInfo data = new ResultDataInfo();
        data.setResultCode("00000");
        data.setResultMsg("申请开通电子卡待签名数据成功！");
        data.setSignParamData(ParamUtils.toJson(signMap));
        data.setSignBodyData(signBody);
        return data;
    }

    /**
     * 申请开通电子卡接口
     */
    public void applyECard(String signParamsData, String signData, final String publicKey, final
    OnRidingCodeListener listener) {
        // A null parse of signParamsData returns 00011 without posting.
        HashMap<String, Object> signMap = ParamUtils.fromJson(signParamsData, HashMap.class);
        if (signMap == null) {
            listener.onFail("00011", "传入参数不合法");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.putAll(signMap);
        params.put("signature", signData);
        try {
            HttpUtils.post("code/ecard/applyECard", ParamUtils.toJson(params), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200 && response.body() != null) {
                        ApplyECardVo data = ParamUtils.fromJson(response.body().string(), ApplyECardVo.class);
                        // A rejected or empty reply records IS_OPEN_ECARD as "0" before reporting
                        // the server code.
                        if (!"00000".equals(data.getResultCode()) || data.getBody() == null || data.getBody().size() <= 0) {
                            PrefUtils.put("IS_OPEN_ECARD", "0", context);
                            listener.onFail(data.getResultCode(), "开通电子卡失败");
                            return;
                        }
                        // 检验响应报文签名
                        ApplyECardBody body = data.getBody().get(0);
                        // The signed text is the MD5 of code user id, e-card id and server time,
                        // joined in that order.
                        String originalData = Md5Util.md5(body.getCodeUserId() + body.geteCardId() + body.getServerTime());

                        // Only a verified reply stores ECARD_ID and sets IS_OPEN_ECARD to "1". A
                        // failed check reports empty code and message and leaves both values
                        // unchanged.
                        if (cipher.verify(originalData, body.getSignature(), publicKey)) {
                            PrefUtils.put("ECARD_ID", body.geteCardId(), context);
                            PrefUtils.put("IS_OPEN_ECARD", "1", context);
                            listener.onSuccess("00000", "开通电子卡成功", body.geteCardId());
                        } else {
                            listener.onFail("", "");
                        }
                    } else {
                        listener.onFail("", "");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }

    /**
     * 查询电子卡是否开通
     */
    public void queryECardOpened(String userId, String appKey, final OnRidingCodeListener listener) {
        // Sends the plain userId, appKey and timestamp with no signature field, so no sign builder
        // call is needed first.
        String tranTime = CodeUtils.getTimestamp();
        Map<String, Object> signMap = new HashMap<>();
        signMap.put("userId", userId);
        signMap.put("appKey", appKey);
        signMap.put("tranTime", tranTime);
        Logger.log("", "查询电子卡是否开通请求参数：" + ParamUtils.toJson(signMap));
        try {
            HttpUtils.post("code/ecard/queryECard", ParamUtils.toJson(signMap), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200 && response.body() != null) {
                        // Parsed with the same model as applyECard, using the first body element.
                        ApplyECardVo data = ParamUtils.fromJson(response.body().string(), ApplyECardVo.class);
                        if (!"00000".equals(data.getResultCode()) || data.getBody() == null || data.getBody().size() <= 0) {
                            listener.onFail(data.getResultCode(), "查询电子卡是否开通失败");
                            return;
                        }
                        ApplyECardBody body = data.getBody().get(0);

                        // No response signature is checked here. The e-card id from the reply is
                        // the third argument and is not saved.
                        listener.onSuccess("00000", "查询电子卡是否开通成功", body.geteCardId());
                    } else {
                        // A non-200 status or missing body reports 00002.
                        listener.onFail("00002", "查询电子卡是否开通失败");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", "");
        }
    }

    /**
     * 根据用户userId和appKey查询电子卡状态
     */
    public void queryECardInfo(String userId, String appKey, final OnRidingCodeListener listener) {
        // Same unsigned request fields as queryECardOpened.
        String tranTime = CodeUtils.getTimestamp();
        Map<String, Object> signMap = new HashMap<>();
        signMap.put("userId", userId);
        signMap.put("appKey", appKey);
        signMap.put("tranTime", tranTime);
        try {
            HttpUtils.post("code/ecard/queryECardInfo", ParamUtils.toJson(signMap), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFail("00002", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200 && response.body() != null) {
                        try {
                            // Read as raw JSON instead of a model, so the body array is passed on
                            // unchanged as a JSON string.
                            JSONObject object = new JSONObject(response.body().string());
                            JSONArray array = object.optJSONArray("body");
                            // Success needs code 00000 and a "body" array; an empty array still
                            // succeeds. An empty resultMsg is replaced by a default text.
                            if ("00000".equals(object.optString("resultCode")) && array != null) {
                                listener.onSuccess("00000", TextUtils.isEmpty(object.optString("resultMsg")) ? "电子卡状态查询成功" : object.optString
                                        ("resultMsg"), array.toString());
                            } else {
                                // optString gives "" for a missing field, so the failure code and
                                // message can both be empty.
                                listener.onFail(object.optString("resultCode"), TextUtils.isEmpty(object.optString("resultMsg")) ? "" : object
                                        .optString("resultMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFail("00002", "");
                        }

                    } else {
                        listener.onFail("00002", "");
                    }
                }
            });
        } catch (IOException e) {
            listener.onFail("00002", e.getMessage());
        }
    }

    // 构建更新发卡方信息所需的待签名数据
    public ResultDataInfo buildUpdateIssuerSignParams(String userId, String appKey) {

        // Reads the SM4 key and the public key halves stored by generateSm2Key.
        String sm4Key = (String) PrefUtils.get("USER_PRIVATE_KEY_SM4_KEY", "", context);
        //用户公钥X
        String xKey = (String) PrefUtils.get("USER_PUBLIC_KEY_X", "", context);
        //用户公钥Y
        String yKey = (String) PrefUtils.get("USER_PUBLIC_KEY_Y", "", context);
        String publicKeyHex = CodeUtils.decryptPublicKey(sm4Key, xKey, yKey);
        // A missing SM4 key returns 00003 with empty sign data.
        if ("".equals(sm4Key)) {
            ResultDataInfo data = new ResultDataInfo();
            data.setResultCode("00003");
            data.setResultMsg("更新发卡方新信息待签名数据失败！");
            data.setSignParamData("");
            data.setSignBodyData("");
            return data;
        }
        // An empty rebuilt public key also returns 00003.
        if ("".equals(publicKeyHex)) {
            ResultDataInfo data = new ResultDataInfo();
            data.setResultCode("00003");
            data.setResultMsg("更新发卡方新信息待签名数据失败！");
            data.setSignParamData("");
            data.setSignBodyData("");
            return data;
        }
        // Keeps the first half of the hex public key plus one character; a 130-character string
        // keeps 66.
        publicKeyHex = publicKeyHex.substring(0, publicKeyHex.length() / 2 + 1);
        String tranTime = CodeUtils.getTimestamp();

        // 待签名原文
        String signBody = Md5Util.md5(userId) + publicKeyHex + Md5Util.md5(appKey + tranTime);

        // The same shortened key goes into the parameters, so it matches the sign body.
        Map<String, Object> signMap = new HashMap<>();
        signMap.put("userId", userId);
        signMap.put("publicKey", publicKeyHex);
        signMap.put("appKey", appKey);
        signMap.put("tranTime", tranTime);

        ResultDataInfo data = new ResultDataInfo();
        data.setResultCode("00000");
        data.setResultMsg("更新发卡方新信息待签名数据成功！");
        data.setSignParamData(ParamUtils.toJson(signMap));
        data.setSignBodyData(signBody);
        return data;
    }

}
