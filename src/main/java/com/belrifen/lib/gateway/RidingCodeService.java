/*
 * Builds signing material for transit riding-code server calls, posts the signed requests, checks
 * the server's signature on each reply, and makes riding codes offline from the key material
 * stored in SpStorage. Each build method returns two things: a JSON parameter map and a
 * hex-concatenated body to be signed. Each post method sends a parameter map plus a signature,
 * then calls the OnRidingCodeListener once with onSuccess or onFail. Local code generation needs
 * calls in this order: buildUpdateKeySignData (caches a new protection key), updateKey (stores the
 * key pair and promotes that cache), then updateCardIssuer (stores the issuer data). The code
 * generators decrypt and combine what those steps stored.
 */
package com.belrifen.lib.gateway;

import android.content.Context;
import android.text.TextUtils;

import com.belrifen.lib.OnRidingCodeListener;
import com.belrifen.lib.common.ByteUtils;
import com.belrifen.lib.common.CardHttpClient;
import com.belrifen.lib.common.CodeUtils;
import com.belrifen.lib.common.Logger;
import com.belrifen.lib.util.ParamUtils;
import com.belrifen.lib.common.SpStorage;
import com.belrifen.lib.model.body.OnlineCodeSingleBody;
import com.belrifen.lib.model.body.OpenTcardBody;
import com.belrifen.lib.model.body.RealNameBody;
import com.belrifen.lib.model.body.RegisterCodeUserBody;
import com.belrifen.lib.model.body.UpdateCardIssuerBody;
import com.belrifen.lib.model.body.UpdateKeyBody;
import com.belrifen.lib.model.info.GCUserInfo;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.belrifen.lib.model.info.ResultRidingCode;
import com.belrifen.lib.model.vo.OnlineCodeSingleVo;
import com.belrifen.lib.model.vo.OpenTcardVo;
import com.belrifen.lib.model.vo.RealNameVo;
import com.belrifen.lib.model.vo.RegisterCodeUserVo;
import com.belrifen.lib.model.vo.UpdateCardIssuerVo;
import com.belrifen.lib.model.vo.UpdateKeyVo;
import com.belrifen.lib.softencryption.BelriFenEncryptor;
import com.belrifen.lib.softencryption.SoftSigner;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Holds no per-request state beyond the Context, so calls share data only through SpStorage keys
 * written under that Context.
 */
public class RidingCodeService {
    /**
     * Used both to encrypt the protection key for the server and to check every reply signature
     * with the caller-supplied server public key.
     */
    private final SoftSigner signer = new SoftSigner();
    private final Context context;
    /**
     * Wraps the protection key before it is persisted and unwraps it again in the code generators
     * and in the card-issuer build.
     */
    private BelriFenEncryptor encryptor = new BelriFenEncryptor();


    /**
     * The Context is passed to every SpStorage read and write, so all instances built on the same
     * Context see the same stored keys.
     */
    public RidingCodeService(Context context) {
        this.context = context;
    }


    /**
     * 构建用户注册数据
     *
     * @param userId
     * @param appKey
     * @return
     */
    public ResultDataInfo buildRegisterSignData(String userId, String appKey) {
        // Taken once so that the JSON map and the signed body carry the identical tranTime string.
        String tranTime = CodeUtils.getTimestamp();
        // HashMap iteration order, not insertion order, decides the key order in the JSON, which
        // is harmless because the signature covers the separate hex body.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("transId", "01000");
        paramMap.put("userId", userId);
        paramMap.put("appKey", appKey);
        paramMap.put("tranTime", tranTime);
        // The signed body is each field's bytes hex-encoded by ByteUtils.bytesToHex and joined
        // with no separator, in the order transId, userId, appKey, tranTime; the server can only
        // split it by that order, so adding or reordering fields breaks verification.
        String source = "";
        // The transId literal must match the one put in the map, here "01000", which is 5 ASCII
        // bytes.
        source += ByteUtils.bytesToHex("01000".getBytes());
        source += ByteUtils.bytesToHex(userId.getBytes());
        source += ByteUtils.bytesToHex(appKey.getBytes());
        source += ByteUtils.bytesToHex(tranTime.getBytes());
        // Always reports success code 00000, because nothing here can fail short of a null
        // argument throwing on getBytes.
        ResultDataInfo resultDataInfo = new ResultDataInfo();
        resultDataInfo.setResultCode("00000");
        resultDataInfo.setResultMsg("申请注册待签名数据成功！");
        resultDataInfo.setSignParamData(ParamUtils.toJson(paramMap));
        resultDataInfo.setSignBodyData(source);
        return resultDataInfo;
    }


    /**
     * 构建联机码数据
     *
     * @param userId
     * @param appKey
     * @param orgCode
     * @return
     */
    public ResultDataInfo buildOnlineCodeSignData(String userId, String appKey, String orgCode) {
        // Same pattern as the register build, with orgCode added between appKey and tranTime in
        // both the map and the signed body.
        String tranTime = CodeUtils.getTimestamp();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("transId", "01005");
        paramMap.put("userId", userId);
        paramMap.put("appKey", appKey);
        paramMap.put("orgCode", orgCode);
        paramMap.put("tranTime", tranTime);
        // Order of the signed fields is transId 01005, userId, appKey, orgCode, tranTime.
        String source = "";
        source += ByteUtils.bytesToHex("01005".getBytes());
        source += ByteUtils.bytesToHex(userId.getBytes());
        source += ByteUtils.bytesToHex(appKey.getBytes());
        source += ByteUtils.bytesToHex(orgCode.getBytes());
        source += ByteUtils.bytesToHex(tranTime.getBytes());
        ResultDataInfo resultDataInfo = new ResultDataInfo();
        resultDataInfo.setResultCode("00000");
        resultDataInfo.setResultMsg("获取联机发码（单码）待签名数据成功！");
        resultDataInfo.setSignParamData(ParamUtils.toJson(paramMap));
        resultDataInfo.setSignBodyData(source);
        return resultDataInfo;
    }


    /**
     * 更新密匙
     *
     * @param userId
     * @param appKey
     * @param orgCode
     * @param casPublicKey 业务中心公钥(ECC)
     * @return
     */
    public ResultDataInfo buildUpdateKeySignData(String userId, String appKey, String orgCode, String casPublicKey) {
        // One timestamp is shared by the map and the signed body, as in every build method.
        String tranTime = CodeUtils.getTimestamp();
        //生成保护密钥
        String primaryKey = CodeUtils.newUuid();
        // The new random key is stored only in wrapped form, under a cache key rather than the
        // live key, so the keys in use stay unchanged until updateKey succeeds.
        String keyValue = "";
        keyValue = encryptor.encryptData(primaryKey);
        // updateKey later copies this cached value into USER_PRIVATE_KEY_SM4_KEY after a verified
        // reply, so this build must run before updateKey for the stored key pair to be
        // decryptable.
        SpStorage.put("USER_PRIVATE_KEY_SM4_KEY_CACHE", keyValue, context);

        //构造传递给服务器的保护密钥
        String protectKey = signer.encrypt(casPublicKey, primaryKey);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("transId", "01003");
        paramMap.put("userId", userId);
        paramMap.put("appKey", appKey);
        paramMap.put("orgCode", orgCode);
        paramMap.put("protectKey", protectKey);
        paramMap.put("tranTime", tranTime);
        String source = "";
        source += ByteUtils.bytesToHex("01003".getBytes());
        source += ByteUtils.bytesToHex(userId.getBytes());
        source += ByteUtils.bytesToHex(appKey.getBytes());
        source += ByteUtils.bytesToHex(orgCode.getBytes());
        // protectKey is appended as-is, not hex-encoded like the other fields, because it is
        // already the encryptor's string output; the server must read it the same way.
        source += protectKey;
        source += ByteUtils.bytesToHex(tranTime.getBytes());
        ResultDataInfo resultDataInfo = new ResultDataInfo();
        resultDataInfo.setResultCode("00000");
        resultDataInfo.setResultMsg("更新用户密钥待签名数据成功！");
        resultDataInfo.setSignParamData(ParamUtils.toJson(paramMap));
        resultDataInfo.setSignBodyData(source);
        return resultDataInfo;
    }

    /**
     * 实名
     */
    public ResultDataInfo buildRealNameSignData(String userId, String appKey, String custName,
                                                String custPhone, String bankCardNo, String idNumber) {
        // Fields are signed in the order transId 01001, userId, appKey, custName, custPhone,
        // bankCardNo, idType, idNumber, tranTime.
        String tranTime = CodeUtils.getTimestamp();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("transId", "01001");
        paramMap.put("userId", userId);
        paramMap.put("appKey", appKey);
        paramMap.put("custName", custName);
        paramMap.put("custPhone", custPhone);
        paramMap.put("bankCardNo", bankCardNo);
        // idType is fixed to "1" here and in the signed body; changing one without the other
        // breaks the signature check.
        paramMap.put("idType", "1");
        paramMap.put("idNumber", idNumber);
        paramMap.put("tranTime", tranTime);
        String source = "";
        source += ByteUtils.bytesToHex("01001".getBytes());
        source += ByteUtils.bytesToHex(userId.getBytes());
        source += ByteUtils.bytesToHex(appKey.getBytes());
        source += ByteUtils.bytesToHex(custName.getBytes());
        source += ByteUtils.bytesToHex(custPhone.getBytes());
        source += ByteUtils.bytesToHex(bankCardNo.getBytes());
        source += ByteUtils.bytesToHex("1".getBytes());
        source += ByteUtils.bytesToHex(idNumber.getBytes());
        source += ByteUtils.bytesToHex(tranTime.getBytes());

        ResultDataInfo resultDataInfo = new ResultDataInfo();
        resultDataInfo.setResultCode("00000");
        resultDataInfo.setResultMsg("获取实名待签名数据成功！");
        resultDataInfo.setSignParamData(ParamUtils.toJson(paramMap));
        resultDataInfo.setSignBodyData(source);
        return resultDataInfo;
    }

    /**
     * 更新发卡方信息
     *
     * @param userId
     * @param appKey
     * @param orgCode
     * @param userAcctCode
     * @param isserRefData
     * @param payAcctCode
     * @param cardMechanismCode
     * @param codePlatformCode
     * @param flagType
     * @param payInfo
     * @return
     */
    public ResultDataInfo buildUpdateCardIssuerSignData(String userId, String appKey, String orgCode,
                                                        String userAcctCode, String isserRefData, String payAcctCode,
                                                        String cardMechanismCode, String codePlatformCode,
                                                        String flagType, String payInfo) {
        //先从缓存中拿之前存储的sm4密钥
        String saveKey = (String) SpStorage.get("USER_PRIVATE_KEY_SM4_KEY", "", context);
        // Unwraps the live protection key that updateKey stored, then uses it to recover the
        // public key from the two stored halves.
        String keyValue = encryptor.decryptData(saveKey);
        String publicKeyX = (String) SpStorage.get("USER_PUBLIC_KEY_X", "", context);
        String publicKeyY = (String) SpStorage.get("USER_PUBLIC_KEY_Y", "", context);
        String publicKeyXy = CodeUtils.decryptPublicKey(keyValue,publicKeyX,publicKeyY);
        // Returns code 00005 with that code also placed in both sign fields when either the key or
        // the recovered public key is empty, so callers must test the result code before signing.
        if (TextUtils.isEmpty(keyValue)||TextUtils.isEmpty(publicKeyXy)){
            ResultDataInfo resultDataInfo = new ResultDataInfo();
            resultDataInfo.setResultCode("00005");
            resultDataInfo.setResultMsg("生码数据不充分");
            resultDataInfo.setSignParamData("00005");
            resultDataInfo.setSignBodyData("00005");
            return resultDataInfo;
        }
        // Keeps the first half plus one character of the recovered public key; for a 128-character
        // value that is characters 0 to 64, 65 in all.
        String publicKeyXYStr=publicKeyXy.substring(0,publicKeyXy.length()/2+1);
        String tranTime = CodeUtils.getTimestamp();
        // Signed order is transId 01004, userId, appKey, orgCode, the public key part as-is,
        // userAcctCode, payAcctCode, cardMechanismCode, codePlatformCode, isserRefData, flagType,
        // payInfo, tranTime; this differs from the parameter list order, so follow this order when
        // changing it.
        String source = "";
        source += ByteUtils.bytesToHex("01004".getBytes());
        source += ByteUtils.bytesToHex(userId.getBytes());
        source += ByteUtils.bytesToHex(appKey.getBytes());
        source += ByteUtils.bytesToHex(orgCode.getBytes());
        source += publicKeyXYStr;
        source += ByteUtils.bytesToHex(userAcctCode.getBytes());
        source += ByteUtils.bytesToHex(payAcctCode.getBytes());
        source += ByteUtils.bytesToHex(cardMechanismCode.getBytes());
        source += ByteUtils.bytesToHex(codePlatformCode.getBytes());
        source += ByteUtils.bytesToHex(isserRefData.getBytes());
        source += ByteUtils.bytesToHex(flagType.getBytes());
        source += ByteUtils.bytesToHex(payInfo.getBytes());
        source += ByteUtils.bytesToHex(tranTime.getBytes());
        // The map sends the same truncated public key under publicKey, so the JSON value and the
        // signed bytes agree.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("transId", "01004");
        paramMap.put("userId", userId);
        paramMap.put("appKey", appKey);
        paramMap.put("orgCode", orgCode);
        paramMap.put("publicKey", publicKeyXYStr);
        paramMap.put("userAcctCode", userAcctCode);
        paramMap.put("payAcctCode", payAcctCode);
        paramMap.put("cardMechanismCode", cardMechanismCode);
        paramMap.put("codePlatformCode", codePlatformCode);
        paramMap.put("isserRefData", isserRefData);
        paramMap.put("flagType", flagType);
        paramMap.put("payInfo", payInfo);
        paramMap.put("tranTime", tranTime);
        ResultDataInfo resultDataInfo = new ResultDataInfo();
        resultDataInfo.setResultCode("00000");
        resultDataInfo.setResultMsg("更新发卡方新信息待签名数据成功！");
        resultDataInfo.setSignParamData(ParamUtils.toJson(paramMap));
        resultDataInfo.setSignBodyData(source);
        return resultDataInfo;
    }


    /**
     * 生码
     * 从SP中获取数据，生码
     *
     * @return
     */
    public ResultRidingCode generateRidingCode() {
        // Reads the key pair, protection key and issuer data that updateKey and updateCardIssuer
        // stored, and needs no network.
        ResultRidingCode resultRidingCode = new ResultRidingCode();
        //私钥公钥分开处理
        String saveValue = (String) SpStorage.get("USER_PRIVATE_KEY_SM4_KEY", "", context);
        String keyValue = encryptor.decryptData(saveValue);
        //加密公钥X
        String casPublicKeyX = (String) SpStorage.get("USER_PUBLIC_KEY_X", "", context);
        //加密公钥Y
        String casPublicKeyY = (String) SpStorage.get("USER_PUBLIC_KEY_Y", "", context);
        //加密私钥
        String casPrivateKey = (String) SpStorage.get("USER_PRIVATE_KEY", "", context);
        // Both halves of the public key and the private key are decrypted with the same unwrapped
        // protection key, then upper-cased before being passed to generateCode.
        String publicKeyXy = CodeUtils.decryptPublicKey(keyValue,casPublicKeyX,casPublicKeyY).toUpperCase();
        String privateKey = CodeUtils.decryptPrivateKey(keyValue,casPrivateKey).toUpperCase();
        //生码用CardIssuingInfo
        String cardIssuingInfo = (String) SpStorage.get("CARD_ISSUING_INFO", "", context);
        //当前时间
        long codeTimeSeconds = System.currentTimeMillis() / 1000;
        // The Unix time in seconds goes through ByteUtils.toRadixString with radix 16 and width 8,
        // and that string is the time passed into the code.
        String nowTime = ByteUtils.toRadixString(codeTimeSeconds, 16, 8);
        // Logs the stored key halves, the combined public key and the issuer data on every call.
        Logger.log("RidingCodeService", "加密公钥X：" + casPublicKeyX);
        Logger.log("RidingCodeService", "加密公钥Y：" + casPublicKeyY);
        Logger.log("RidingCodeService", "公钥XY：" + publicKeyXy);
        Logger.log("RidingCodeService", "发卡机构信息：" + cardIssuingInfo);
        Logger.log("RidingCodeService", "生码时间：" + nowTime);
        Logger.log("RidingCodeService", "二维码头：" + "800169");
        // Output is accepted only when its length is exactly 728; any other length counts as a
        // failed attempt.
        String code = signer.generateCode("800169", nowTime, cardIssuingInfo, privateKey, publicKeyXy);
        int codeLength = code.length();
        //code: 00007 生成过程失败
        int retries = 0;//最多尝试十次
        //最多尝试次数为十次
        while (codeLength != 728 && retries < 10) {
            // Each retry takes the time again plus one second and upper-cases it, so with 10
            // retries generateCode runs at most 11 times in total.
            codeTimeSeconds = System.currentTimeMillis() / 1000 + 1;
            //生码时间
            nowTime = ByteUtils.toRadixString(codeTimeSeconds, 16, 8);
            nowTime = nowTime.toUpperCase();
            code = signer.generateCode("800169", nowTime, cardIssuingInfo, privateKey, publicKeyXy);
            codeLength = code.length();
            retries++;
        }
        // After a failed last attempt, code 00007 is returned with an empty ridingCode, and
        // QR_RIDING_DATE is left untouched.
        if (codeLength != 728) {
            resultRidingCode.setResultCode("00007");
            resultRidingCode.setResultMsg("生码过程失败");
            resultRidingCode.setRidingCode("");
        } else {
            resultRidingCode.setResultCode("00000");
            resultRidingCode.setResultMsg("生码成功！");
            resultRidingCode.setRidingCode(code.toUpperCase());
            // Records the seconds value of the attempt that succeeded, which may be one second
            // ahead of the actual time if a retry produced it.
            SpStorage.put("QR_RIDING_DATE", codeTimeSeconds, context);
        }
        return resultRidingCode;
    }

    /**
     * 生码
     * @return
     */
    public ResultRidingCode generateRidingCodeWithData(String offlineElement) {
        // Works like generateRidingCode but passes a different prefix string and overwrites part
        // of the stored issuer data with the caller's element.
        ResultRidingCode resultRidingCode=new ResultRidingCode();
        //私钥公钥分开处理
        String saveValue = (String) SpStorage.get("USER_PRIVATE_KEY_SM4_KEY", "", context);
        String keyValue = encryptor.decryptData(saveValue);
        //加密公钥X
        String casPublicKeyX = (String) SpStorage.get("USER_PUBLIC_KEY_X", "",context);
        //加密公钥Y
        String casPublicKeyY = (String) SpStorage.get("USER_PUBLIC_KEY_Y", "",context);
        //加密私钥
        String casPrivateKey = (String) SpStorage.get("USER_PRIVATE_KEY", "",context);
        String publicKeyXy = CodeUtils.decryptPublicKey(keyValue,casPublicKeyX,casPublicKeyY).toUpperCase();
        String privateKey = CodeUtils.decryptPrivateKey(keyValue,casPrivateKey).toUpperCase();
        //生码用CardIssuingInfo
        String cardIssuingInfo = (String) SpStorage.get("CARD_ISSUING_INFO", "",context);
        // The replace after this line swaps characters 390 up to 454, 64 characters, for
        // offlineElement whatever its length; issuer data shorter than 390 characters throws
        // StringIndexOutOfBoundsException, and a different element length shifts everything after
        // it.
        assert cardIssuingInfo != null;
        //用参数替换区域H信息
        cardIssuingInfo = new StringBuilder(cardIssuingInfo).replace(390,454,offlineElement).toString();
        //当前时间
        long codeTimeSeconds = System.currentTimeMillis() / 1000;
        String nowTime= ByteUtils.toRadixString(codeTimeSeconds, 16, 8);
        // The retry loop, the length of 728, the 00007 result and the QR_RIDING_DATE write match
        // generateRidingCode exactly, so the two should be changed together.
        String code= signer.generateCode("850169", nowTime, cardIssuingInfo, privateKey, publicKeyXy);
        int codeLength = code.length();
        //code: 00007 生成过程失败
        int retries = 0;//最多尝试十次
        //最多尝试次数为十次
        while (codeLength != 728 && retries < 10) {
            codeTimeSeconds = System.currentTimeMillis() / 1000 + 1;
            //生码时间
           nowTime = ByteUtils.toRadixString(codeTimeSeconds, 16, 8);
            nowTime = nowTime.toUpperCase();
            code= signer.generateCode("850169", nowTime, cardIssuingInfo, privateKey, publicKeyXy);
            codeLength = code.length();
            retries++;
        }
        if (codeLength != 728) {
            resultRidingCode.setResultCode("00007");
            resultRidingCode.setResultMsg("生码过程失败");
            resultRidingCode.setRidingCode("");
        } else {
            resultRidingCode.setResultCode("00000");
            resultRidingCode.setResultMsg("生码成功！");
            resultRidingCode.setRidingCode(code.toUpperCase());
            SpStorage.put("QR_RIDING_DATE", codeTimeSeconds, context);
        }
        return resultRidingCode;
    }

    /**
     * 用户注册
     *
     * @param params
     * @param signatureData
     * @param publicKey
     * @param onRidingCodeListener
     */
    public void register(Map<String, String> params, String signatureData, String publicKey, final OnRidingCodeListener onRidingCodeListener) {
        // Copies the caller's map so the added signature entry never changes the caller's map.
        Map<String, String> reqData = new HashMap<String, String>();
        reqData.putAll(params);
        reqData.put("signature", signatureData);
        // The result arrives only through the listener, in the Callback, and this method returns
        // before that.
        CardHttpClient.post("sdk/cust/register", ParamUtils.toJson(reqData), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any transport failure reports 00002, the same code used for a non-200 reply.
                onRidingCodeListener.onFail("00002", "网络连接异常/请求服务失败");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-200 status or an empty body fails with 00002 and does not read the body.
                if (response.code() == 200 && response.body() != null) {
                    RegisterCodeUserVo result = ParamUtils.fromJson(response.body().string(), RegisterCodeUserVo.class);
                    // A server code other than 00000, or a missing or empty body list, passes the
                    // server's own code through to onFail.
                    if (!"00000".equals(result.getResultCode())
                            || result.getBody() == null || result.getBody().size() <= 0) {
                        onRidingCodeListener.onFail(result.getResultCode(), "注册失败");
                        return;
                    }
                    // Only the first body element is used; any further elements are ignored.
                    RegisterCodeUserBody body = result.getBody().get(0);
                    // 处理服务器返回的数据
                    String source = "";
                    // The verification string rebuilds the server's signed fields in order, each
                    // hex-encoded: transId, appKey, codeUserId, custName, custPhone, bankCardNo,
                    // idType, idNumber, state, serverTime.
                    source += ByteUtils.bytesToHex(body.getTransId().getBytes());
                    source += ByteUtils.bytesToHex(body.getAppKey().getBytes());
                    source += ByteUtils.bytesToHex(body.getCodeUserId().getBytes());
                    source += ByteUtils.bytesToHex(body.getCustName().getBytes());
                    source += ByteUtils.bytesToHex(body.getCustPhone().getBytes());
                    source += ByteUtils.bytesToHex(body.getBankCardNo().getBytes());
                    source += ByteUtils.bytesToHex(body.getIdType().getBytes());
                    source += ByteUtils.bytesToHex(body.getIdNumber().getBytes());
                    source += ByteUtils.bytesToHex(body.getState().getBytes());
                    source += ByteUtils.bytesToHex(body.getServerTime().getBytes());
                    // Nothing is stored unless the signature checks out against the
                    // caller-supplied server public key; a mismatch reports 00006.
                    if (signer.verify(source, body.getSignature(), publicKey)) {
                        // Registration stores the code user id as well as the real-name fields;
                        // realName stores only the latter.
                        SpStorage.put("CODE_USER_ID", body.getCodeUserId(), context);
                        SpStorage.put("REAL_CUST_NAME", body.getCustName(), context);
                        SpStorage.put("REAL_CUST_PHONE", body.getCustPhone(), context);
                        SpStorage.put("REAL_BANK_CARD_NO", body.getBankCardNo(), context);
                        SpStorage.put("REAL_ID_TYPE", body.getIdType(), context);
                        SpStorage.put("REAL_ID_NUMBER", body.getIdNumber(), context);
                        SpStorage.put("REAL_NAME_STATE", body.getState(), context);
                        // The listener receives a GCUserInfo built from the same verified body
                        // fields that were just stored.
                        GCUserInfo userInfo = new GCUserInfo();
                        userInfo.setCodeUserId(body.getCodeUserId());
                        userInfo.setCustName(body.getCustName());
                        userInfo.setCustPhone(body.getCustPhone());
                        userInfo.setBankCardNo(body.getBankCardNo());
                        userInfo.setIdType(body.getIdType());
                        userInfo.setIdNumber(body.getIdNumber());
                        userInfo.setState(body.getState());
                        onRidingCodeListener.onSuccess("00000", "注册成功", userInfo);
                    } else {
                        onRidingCodeListener.onFail("00006", "注册返回数据验签失败");
                    }
                } else {
                    onRidingCodeListener.onFail("00002", "注册失败");
                }
            }
        });
    }

    /**
     * Same layout as the register build with transId 01007; signed order is transId, userId,
     * appKey, tranTime.
     */
    public ResultDataInfo buildQueryRealNameSignData(String userId, String appKey) {
        String tranTime = CodeUtils.getTimestamp();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("transId", "01007");
        paramMap.put("userId", userId);
        paramMap.put("appKey", appKey);
        paramMap.put("tranTime", tranTime);
        String source = "";
        source += ByteUtils.bytesToHex("01007".getBytes());
        source += ByteUtils.bytesToHex(userId.getBytes());
        source += ByteUtils.bytesToHex(appKey.getBytes());
        source += ByteUtils.bytesToHex(tranTime.getBytes());
        ResultDataInfo resultDataInfo = new ResultDataInfo();
        resultDataInfo.setResultCode("00000");
        resultDataInfo.setResultMsg("获取实名信息待签名数据成功！");
        resultDataInfo.setSignParamData(ParamUtils.toJson(paramMap));
        resultDataInfo.setSignBodyData(source);
        return resultDataInfo;
    }

    /**
     * 开通交通卡待签名数据
     */
    public ResultDataInfo buildOpenTcardSignData(String userId, String appKey, String orgCode) {
        // Unlike the other builds, no transId is put in the map or the signed body, so the signed
        // order is userId, appKey, orgCode, tranTime.
        String tranTime = CodeUtils.getTimestamp();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", userId);
        paramMap.put("appKey", appKey);
        paramMap.put("orgCode", orgCode);
        paramMap.put("tranTime", tranTime);
        String source = "";
        source += ByteUtils.bytesToHex(userId.getBytes());
        source += ByteUtils.bytesToHex(appKey.getBytes());
        source += ByteUtils.bytesToHex(orgCode.getBytes());
        source += ByteUtils.bytesToHex(tranTime.getBytes());
        ResultDataInfo resultDataInfo = new ResultDataInfo();
        resultDataInfo.setResultCode("00000");
        resultDataInfo.setResultMsg("申请开通交通卡待签名数据成功！");
        resultDataInfo.setSignParamData(ParamUtils.toJson(paramMap));
        resultDataInfo.setSignBodyData(source);
        return resultDataInfo;
    }

    /**
     * 获取实名
     *
     * @param params
     * @param signatureData
     * @param publicKey
     * @param onRidingCodeListener
     */
    public void realName(Map<String, String> params, String signatureData, String publicKey, final OnRidingCodeListener onRidingCodeListener) {
        // Same request and verification flow as register, posted to the realName path.
        Map<String, String> reqData = new HashMap<String, String>();
        reqData.putAll(params);
        reqData.put("signature", signatureData);
        CardHttpClient.post("sdk/cust/realName", ParamUtils.toJson(reqData), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRidingCodeListener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    RealNameVo result = ParamUtils.fromJson(response.body().string(), RealNameVo.class);
                    if (!"00000".equals(result.getResultCode())
                            || result.getBody() == null || result.getBody().size() <= 0) {
                        onRidingCodeListener.onFail(result.getResultCode(), "实名失败");
                        return;
                    }
                    RealNameBody body = result.getBody().get(0);
                    // 处理服务器返回的数据
                    String source = "";
                    source += ByteUtils.bytesToHex(body.getTransId().getBytes());
                    source += ByteUtils.bytesToHex(body.getAppKey().getBytes());
                    source += ByteUtils.bytesToHex(body.getCodeUserId().getBytes());
                    source += ByteUtils.bytesToHex(body.getCustName().getBytes());
                    source += ByteUtils.bytesToHex(body.getCustPhone().getBytes());
                    source += ByteUtils.bytesToHex(body.getBankCardNo().getBytes());
                    source += ByteUtils.bytesToHex(body.getIdType().getBytes());
                    source += ByteUtils.bytesToHex(body.getIdNumber().getBytes());
                    source += ByteUtils.bytesToHex(body.getState().getBytes());
                    source += ByteUtils.bytesToHex(body.getServerTime().getBytes());
                    if (signer.verify(source, body.getSignature(), publicKey)) {
                        // On a verified reply, this overwrites the stored real-name fields but not
                        // CODE_USER_ID.
                        SpStorage.put("REAL_CUST_NAME", body.getCustName(), context);
                        SpStorage.put("REAL_CUST_PHONE", body.getCustPhone(), context);
                        SpStorage.put("REAL_BANK_CARD_NO", body.getBankCardNo(), context);
                        SpStorage.put("REAL_ID_TYPE", body.getIdType(), context);
                        SpStorage.put("REAL_ID_NUMBER", body.getIdNumber(), context);
                        SpStorage.put("REAL_NAME_STATE", body.getState(), context);
                        GCUserInfo userInfo = new GCUserInfo();
                        userInfo.setCodeUserId(body.getCodeUserId());
                        userInfo.setCustName(body.getCustName());
                        userInfo.setCustPhone(body.getCustPhone());
                        userInfo.setBankCardNo(body.getBankCardNo());
                        userInfo.setIdType(body.getIdType());
                        userInfo.setIdNumber(body.getIdNumber());
                        userInfo.setState(body.getState());
                        onRidingCodeListener.onSuccess("00000", "实名成功", userInfo);
                    } else {
                        onRidingCodeListener.onFail("00006", "实名返回数据验签失败");
                    }
                } else {
                    onRidingCodeListener.onFail("00002", "实名失败");
                }
            }
        });
    }

    /**
     * 获取云端秘钥
     *
     * @param params
     * @param signatureData
     * @param publicKey
     * @param onRidingCodeListener
     */
    public void updateKey(Map<String, String> params, String signatureData, String publicKey, final OnRidingCodeListener onRidingCodeListener) {
        // All stored key material and issuer data are cleared before the request is sent, so after
        // any failure they stay empty and code generation has nothing to work with until a later
        // success.
        SpStorage.put("USER_PUBLIC_KEY_X", "", context);//加密公钥
        SpStorage.put("USER_PUBLIC_KEY_Y", "", context);//加密公钥
        SpStorage.put("USER_PRIVATE_KEY", "", context);//加密私钥
        SpStorage.put("USER_PRIVATE_KEY_SM4_KEY", "", context);//存储密钥密文SM4
        SpStorage.put("KEY_EFFECTIVE_TIME", "", context);//存储用户态密钥生效时间
        SpStorage.put("KEY_RISE_TIME", "", context);//存储密钥生成时间
        SpStorage.put("CARD_ISSUING_INFO", "", context); //清空发卡机构信息

        Map<String, String> reqData = new HashMap<String, String>();
        reqData.putAll(params);
        reqData.put("signature", signatureData);
        Logger.log("RidingCodeService", "SDK更新用户密钥请求");
        // The request sends the caller's map with the signature added; the protection key it
        // carries comes from buildUpdateKeySignData.
        CardHttpClient.post("sdk/security/genSM2Key", ParamUtils.toJson(reqData), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRidingCodeListener.onFail("00002", "网络连接异常/请求服务失败");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    UpdateKeyVo result = ParamUtils.fromJson(response.body().string(), UpdateKeyVo.class);
                    if (!"00000".equals(result.getResultCode())
                            || result.getBody() == null || result.getBody().size() <= 0) {
                        Logger.log("RidingCodeService", result.getResultCode());
                        onRidingCodeListener.onFail(result.getResultCode(), "更新密钥失败");
                        return;
                    }
                    UpdateKeyBody body = result.getBody().get(0);
                    // 处理服务器返回的数据
                    String source = "";
                    // transId, appKey and the three time fields are hex-encoded, while the public
                    // key halves and the private key are appended as the server sent them; the
                    // order must match the server's signing order.
                    source += ByteUtils.bytesToHex(body.getTransId().getBytes());
                    source += ByteUtils.bytesToHex(body.getAppKey().getBytes());
                    source += body.getPublicKeyX();//加密公钥X
                    source += body.getPublicKeyY();//加密公钥Y
                    source += body.getPrivateKey();//用户态私钥
                    source += ByteUtils.bytesToHex(body.getKeyEffectiveTime().getBytes());
                    source += ByteUtils.bytesToHex(body.getKeyCreateTime().getBytes());
                    source += ByteUtils.bytesToHex(body.getServerTime().getBytes());
                    if (signer.verify(source, body.getSignature(), publicKey)) {
                        // Reads the protection key cached by buildUpdateKeySignData; if that build
                        // was not called first, whatever the cache holds becomes the live key.
                        String sm4Key = (String) SpStorage.get("USER_PRIVATE_KEY_SM4_KEY_CACHE", "", context);

                        SpStorage.put("USER_PUBLIC_KEY_X", result.getBody().get(0).getPublicKeyX(), context);//存储加密公钥
                        SpStorage.put("USER_PUBLIC_KEY_Y", result.getBody().get(0).getPublicKeyY(), context);//存储加密公钥
                        SpStorage.put("USER_PRIVATE_KEY", result.getBody().get(0).getPrivateKey(), context);//存储加密私钥
                        // The cached key is promoted only together with a verified key pair, so
                        // the pair and the key that unwraps it are always written together.
                        SpStorage.put("USER_PRIVATE_KEY_SM4_KEY", sm4Key, context);//存储私钥密文sm4加密

                        SpStorage.put("KEY_RISE_TIME", result.getBody().get(0).getKeyCreateTime(), context);//存储密钥生成时间
                        // KEY_EFFECTIVE_TIME is the value updateCardIssuer later checks before it
                        // will request issuer data.
                        SpStorage.put("KEY_EFFECTIVE_TIME", result.getBody().get(0).getKeyEffectiveTime(), context);//存储用户态密钥生效时间
                        Logger.log("RidingCodeService", "更新密钥成功X："+result.getBody().get(0).getPublicKeyX());
                        Logger.log("RidingCodeService", "更新密钥成功Y："+result.getBody().get(0).getPublicKeyY());
                        Logger.log("RidingCodeService", "更新密钥成功");
                        // The success payload passed to the listener is a fixed message, not key
                        // material.
                        onRidingCodeListener.onSuccess("00000", "更新密钥成功", "Update key success!");
                    } else {
                        onRidingCodeListener.onFail("00006", "更新密钥返回数据验签失败");
                    }
                } else {
                    onRidingCodeListener.onFail("00002", "更新密钥失败");
                }
            }
        });
    }

    /**
     * 更新发卡方签名信息
     *
     * @param params
     * @param signatureData
     * @param publicKey
     * @param onRidingCodeListener
     */
    public void updateCardIssuer(Map<String, String> params, String signatureData, String publicKey, final OnRidingCodeListener onRidingCodeListener) {
        // Reads the effective time that updateKey stored; if updateKey cleared it and then failed,
        // this reads an empty string.
        String dowId = (String) SpStorage.get("KEY_EFFECTIVE_TIME", "", context);
        // The request goes out only when CodeUtils.isBeforeTime accepts the stored time; otherwise
        // onFail is called with 00003 at once and nothing is posted.
        if (CodeUtils.isBeforeTime(dowId)) {
            // Clears the stored issuer data before the call, so code generation has none until a
            // verified reply arrives.
            SpStorage.put("CARD_ISSUING_INFO", "", context); //清空发卡机构信息
            Map<String, String> reqData = new HashMap<String, String>();
            reqData.putAll(params);
            reqData.put("signature", signatureData);

            CardHttpClient.post("sdk/security/sign", ParamUtils.toJson(reqData), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    onRidingCodeListener.onFail("00002", "网络连接异常/请求服务失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200 && response.body() != null) {
                        UpdateCardIssuerVo result = ParamUtils.fromJson(response.body().string(), UpdateCardIssuerVo.class);
                        if (!"00000".equals(result.getResultCode())
                                || result.getBody() == null || result.getBody().size() <= 0) {
                            onRidingCodeListener.onFail(result.getResultCode(), "更新发卡机构签名信息失败");
                            return;
                        }
                        UpdateCardIssuerBody body = result.getBody().get(0);
                        // 处理服务器返回的数据
                        String source = "";
                        // signData is appended as-is between the hex-encoded appKey and
                        // signEffectiveCount; the fields run transId, appKey, signData,
                        // signEffectiveCount, serverTime.
                        source += ByteUtils.bytesToHex(body.getTransId().getBytes());
                        source += ByteUtils.bytesToHex(body.getAppKey().getBytes());
                        source += body.getSignData();//发卡方签名信息
                        source += ByteUtils.bytesToHex(body.getSignEffectiveCount().getBytes());
                        source += ByteUtils.bytesToHex(body.getServerTime().getBytes());
                        if (signer.verify(source, body.getSignature(), publicKey)) {
                            // The verified issuer data is what both code generators read back, and
                            // generateRidingCodeWithData overwrites characters 390 to 454 of it.
                            SpStorage.put("CARD_ISSUING_INFO", result.getBody().get(0).getSignData(), context);
                            // Integer.parseInt throws NumberFormatException on a count that is not
                            // a decimal integer, after the issuer data was already stored.
                            SpStorage.put("PRODUCE_QR_COUNT", Integer.parseInt(body.getSignEffectiveCount()), context);
                            onRidingCodeListener.onSuccess("00000", "更新发卡机构签名信息成功", "Update sign success!");
                        } else {
                            onRidingCodeListener.onFail("00006", "更新发卡机构签名返回数据验签失败");
                        }
                    } else {
                        onRidingCodeListener.onFail("00002", "更新发卡机构签名信息失败");
                    }
                }
            });
        } else {
            // Nothing was posted in this case, and the stored issuer data is left as it was.
            onRidingCodeListener.onFail("00003", "更新签名时，用户级密钥已失效");
        }
    }

    /**
     * 查询实名信息
     *
     * @param params
     * @param signatureData
     * @param publicKey
     * @param onRidingCodeListener
     */
    public void queryRealName(Map<String, String> params, String signatureData, String publicKey, final OnRidingCodeListener onRidingCodeListener) {
        // Same flow as realName, but the verification string and the stored fields differ.
        Map<String, String> reqData = new HashMap<String, String>();
        reqData.putAll(params);
        reqData.put("signature", signatureData);
        CardHttpClient.post("sdk/cust/queryRealName", ParamUtils.toJson(reqData), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRidingCodeListener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    RealNameVo result = ParamUtils.fromJson(response.body().string(), RealNameVo.class);
                    if (!"00000".equals(result.getResultCode())
                            || result.getBody() == null || result.getBody().size() <= 0) {
                        onRidingCodeListener.onFail(result.getResultCode(), "查询实名信息失败");
                        return;
                    }
                    RealNameBody body = result.getBody().get(0);
                    // 处理服务器返回的数据
                    String source = "";
                    // This reply's signed fields add userAcctCode after codeUserId; using the
                    // realName field order here would make every verification fail.
                    source += ByteUtils.bytesToHex(body.getTransId().getBytes());
                    source += ByteUtils.bytesToHex(body.getAppKey().getBytes());
                    source += ByteUtils.bytesToHex(body.getCodeUserId().getBytes());
                    source += ByteUtils.bytesToHex(body.getUserAcctCode().getBytes());
                    source += ByteUtils.bytesToHex(body.getCustName().getBytes());
                    source += ByteUtils.bytesToHex(body.getCustPhone().getBytes());
                    source += ByteUtils.bytesToHex(body.getBankCardNo().getBytes());
                    source += ByteUtils.bytesToHex(body.getIdType().getBytes());
                    source += ByteUtils.bytesToHex(body.getIdNumber().getBytes());
                    source += ByteUtils.bytesToHex(body.getState().getBytes());
                    source += ByteUtils.bytesToHex(body.getServerTime().getBytes());
                    if (signer.verify(source, body.getSignature(), publicKey)) {
                        // Stores CODE_USER_ID as register does; userAcctCode is verified but
                        // neither stored nor passed to the listener.
                        SpStorage.put("CODE_USER_ID", body.getCodeUserId(), context);
                        SpStorage.put("REAL_NAME_STATE", body.getState(), context);
                        SpStorage.put("REAL_CUST_NAME", body.getCustName(), context);
                        SpStorage.put("REAL_CUST_PHONE", body.getCustPhone(), context);
                        SpStorage.put("REAL_BANK_CARD_NO", body.getBankCardNo(), context);
                        SpStorage.put("REAL_ID_TYPE", body.getIdType(), context);
                        SpStorage.put("REAL_ID_NUMBER", body.getIdNumber(), context);
                        GCUserInfo userInfo = new GCUserInfo();
                        userInfo.setCodeUserId(body.getCodeUserId());
                        userInfo.setCustName(body.getCustName());
                        userInfo.setCustPhone(body.getCustPhone());
                        userInfo.setBankCardNo(body.getBankCardNo());
                        userInfo.setIdType(body.getIdType());
                        userInfo.setIdNumber(body.getIdNumber());
                        userInfo.setState(body.getState());
                        onRidingCodeListener.onSuccess("00000", "查询实名信息成功", userInfo);
                    } else {
                        onRidingCodeListener.onFail("00006", "查询实名信息返回数据验签失败");
                    }
                } else {
                    onRidingCodeListener.onFail("00002", "查询实名信息失败");
                }
            }
        });
    }


    /**
     * 联机发码(单码)
     *
     * @param params
     * @param signatureData
     * @param publicKey
     * @param onRidingCodeListener
     */
    public void onlineCode(Map<String, String> params, String signatureData, String publicKey, final OnRidingCodeListener onRidingCodeListener) {
        // Fetches a code from the server instead of generating one locally, and stores nothing.
        Map<String, String> reqData = new HashMap<String, String>();
        reqData.putAll(params);
        reqData.put("signature", signatureData);
        CardHttpClient.post("sdk/online/qr", ParamUtils.toJson(reqData), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRidingCodeListener.onFail("00002", "网络连接异常/请求服务失败");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    OnlineCodeSingleVo result = ParamUtils.fromJson(response.body().string(), OnlineCodeSingleVo.class);
                    if (!"00000".equals(result.getResultCode())
                            || result.getBody() == null || result.getBody().size() <= 0) {
                        onRidingCodeListener.onFail(result.getResultCode(), "获取联机发码（单码）失败");
                        return;
                    }
                    OnlineCodeSingleBody body = result.getBody().get(0);
                    // 处理服务器返回的数据
                    String source = "";
                    // The QR code string is appended as-is between the hex-encoded appKey and
                    // serverTime.
                    source += ByteUtils.bytesToHex(body.getTransId().getBytes());
                    source += ByteUtils.bytesToHex(body.getAppKey().getBytes());
                    source += body.getQrCode();
                    source += ByteUtils.bytesToHex(body.getServerTime().getBytes());
                    if (signer.verify(source, body.getSignature(), publicKey)) {
                        // The verified code string itself is the success payload, and
                        // QR_RIDING_DATE is not updated.
                        onRidingCodeListener.onSuccess("00000", "获取联机发码（单码）成功", body.getQrCode());
                    } else {
                        onRidingCodeListener.onFail("00006", "获取联机发码（单码）返回数据验签失败");
                    }
                } else {
                    onRidingCodeListener.onFail("00002", "获取联机发码（单码）失败");
                }
            }
        });
    }

    /**
     * This opens a card. The reply signature, in the sign field, covers only the card number.
     */
    public void openTcard(Map<String, String> params, String signatureData, String publicKey, final OnRidingCodeListener onRidingCodeListener) {
        Map<String, String> reqData = new HashMap<String, String>();
        reqData.putAll(params);
        reqData.put("signature", signatureData);
        CardHttpClient.post("card/openCard", ParamUtils.toJson(reqData), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRidingCodeListener.onFail("00002", "网络连接异常/请求服务失败");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    // The field that carries the signature is read with getSign, not getSignature
                    // as in the other replies.
                    OpenTcardVo result = ParamUtils.fromJson(response.body().string(), OpenTcardVo.class);
                    if (!"00000".equals(result.getResultCode())
                            || result.getBody() == null || result.getBody().size() <= 0) {
                        onRidingCodeListener.onFail(result.getResultCode(), "开通交通卡失败");
                        return;
                    }
                    OpenTcardBody body = result.getBody().get(0);
                    // 处理服务器返回的数据
                    String source = "";
                    source += ByteUtils.bytesToHex(body.getCardNo().getBytes());
                    if (signer.verify(source, body.getSign(), publicKey)) {
                        // The verified card number is the success payload, and nothing is written
                        // to SpStorage.
                        onRidingCodeListener.onSuccess("00000", "开通交通卡成功", body.getCardNo());
                    } else {
                        onRidingCodeListener.onFail("00006", "开通交通卡返回数据验签失败");
                    }
                } else {
                    onRidingCodeListener.onFail("00002", "开通交通卡失败");
                }
            }
        });
    }

}
