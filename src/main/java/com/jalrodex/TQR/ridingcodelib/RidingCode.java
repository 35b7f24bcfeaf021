/*
 * Wraps RidingCodeServiceImpl for the app. Key and card-issuer updates each take two steps: build
 * the data to sign, then send that data with its signature. riseRidingCode checks the keys and
 * issuer info stored through PrefUtils before it asks the service for a code. The only state these
 * methods share is the "tqr_sdk" preferences and the appKey read once in the constructor. A
 * locally built failure result never reaches the service.
 */
package com.jalrodex.TQR.ridingcodelib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.belrifen.lib.common.CodeUtils;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.belrifen.lib.model.info.ResultRidingCode;
import com.belrifen.lib.softencryption.SoftSigner;
import com.jalrodex.TQR.ridingcodelib.api.RidingCodeServiceImpl;
import com.jalrodex.TQR.ridingcodelib.util.PrefUtils;

/**
 * 乘车码 SDK 入口：进程内单例（保留第一次传入的 Context），给每个调用补上应用的 appKey（清单 meta-data
 * com.belrifen.v2.appkey）后交给 RidingCodeServiceImpl。*SignBodyData 方法给出待签名数据，
 * 签名后连同签名与服务端公钥交给对应的 *Data 方法请求服务端。本地的密钥与发卡机构信息只属于一个用户
 * （APP_USER_ID，更新密钥时记下）。
 */
public class RidingCode {
    /**
     * The static instance holds a Context for the life of the process, hence the suppression;
     * passing an application Context keeps no Activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static RidingCode instance;

    private final Context context;
    private final String appKey;
    private final RidingCodeServiceImpl service;

    private RidingCode(Context context) {
        this.context = context;
        // The appKey is read once here, so every later call sends the same key.
        appKey = CodeUtils.getAppKey(context);
        service = new RidingCodeServiceImpl(context);
    }

    /**
     * synchronized so two threads calling at once cannot create two instances. Any Context passed
     * after the first call is ignored.
     */
    public static synchronized RidingCode getInstance(Context context) {
        if (instance == null) {
            instance = new RidingCode(context);
        }
        return instance;
    }

    /** 更新用户密钥的待签名数据；publicKey 为服务端公钥，用来加密本次的保护密钥 */
    public ResultDataInfo updateKeySignBodyData(String userId, String publicKey) {
        // 换了用户时先清掉上一个用户的密钥与发卡机构信息
        if (!TextUtils.equals(userId, (String) PrefUtils.get("APP_USER_ID", "", context))) {
            // clear wipes the whole "tqr_sdk" file, not only the riding-code keys. The new
            // APP_USER_ID is written after the clear so that it survives; riseRidingCode compares
            // against it.
            PrefUtils.clear(context);
            PrefUtils.put("APP_USER_ID", userId, context);
        }
        // When the user is unchanged, nothing is cleared and the stored keys stay in place during
        // the request.
        return service.prepareKeyUpdate(userId, appKey, publicKey);
    }

    /** 更新用户密钥，应答用 publicKey 验签 */
    public void updateKeyData(String signParamData, String signature, String publicKey, OnRidingCodeListener listener) {
        // signParamData and signature are expected to come from signing the result of
        // updateKeySignBodyData, for example with sign.
        service.generateSm2Key(signParamData, signature, publicKey, listener);
    }

    /** 更新发卡机构信息的待签名数据 */
    public ResultDataInfo updateCardIssuerSignBodyData(String userId) {
        return service.buildUpdateIssuerSignParams(userId, appKey);
    }

    /** 更新发卡机构信息，应答用 publicKey 验签 */
    public void updateCardIssuerData(String signParamData, String signature, String publicKey, OnRidingCodeListener listener) {
        service.updateSign(signParamData, signature, publicKey, listener);
    }

    /**
     * 用本地保存的密钥与发卡机构信息生成乘车码。先查数据：不是该用户的 00004，密钥缺失或已失效 00005（均需更新密钥），
     * 发卡机构信息缺失或已失效 00012（需更新发卡机构信息）
     */
    public ResultRidingCode riseRidingCode(String userId) {
        String effectiveTime = (String) PrefUtils.get("KEY_EFFECTIVE_TIME", "", context);
        String cardIssuingInfo = (String) PrefUtils.get("CARD_ISSUING_INFO", "", context);
        // "00000" means every check passed. The checks run in order and the first failure decides
        // the code: a different user gives 00004 even when the keys are also missing.
        String code = "00000";
        if (!TextUtils.equals(userId, (String) PrefUtils.get("APP_USER_ID", "", context))) {
            code = "00004";
        } else if (TextUtils.isEmpty((String) PrefUtils.get("CODE_USER_ID", "", context))
                || TextUtils.isEmpty((String) PrefUtils.get("USER_PUBLIC_KEY_X", "", context))
                || TextUtils.isEmpty((String) PrefUtils.get("USER_PUBLIC_KEY_Y", "", context))
                || TextUtils.isEmpty((String) PrefUtils.get("USER_PRIVATE_KEY", "", context))
                || TextUtils.isEmpty((String) PrefUtils.get("USER_PRIVATE_KEY_SM4_KEY", "", context))
                || TextUtils.isEmpty(effectiveTime) || !CodeUtils.isBeforeTime(effectiveTime)) {
            // Any of the five key entries being empty, or effectiveTime being empty or rejected by
            // CodeUtils.isBeforeTime, gives 00005.
            code = "00005";
        } else if (TextUtils.isEmpty(cardIssuingInfo) || !CodeUtils.isStillValid(cardIssuingInfo)) {
            // Reached only when the user and the keys pass; the issuer info is empty or
            // CodeUtils.isStillValid rejects it.
            code = "00012";
        }
        // On failure the result is built here without calling the service. The riding code is set
        // to "" so callers get an empty string, not null.
        if (!"00000".equals(code)) {
            ResultRidingCode result = new ResultRidingCode();
            result.setResultCode(code);
            result.setResultMsg("生码失败！");
            result.setRidingCode("");
            return result;
        }
        // Reached only with code "00000", after all local data has been checked.
        return service.generateRidingCode();
    }

    /** 申请优惠券二维码的待签名数据 */
    public ResultDataInfo applyCodeBodyData(String userId, String publicKey, String couponId) {
        return service.prepareCouponSign(userId, appKey, publicKey, couponId);
    }

    /** 申请优惠券二维码，成功时 data 为二维码数据 */
    public void applyNetCode(String signParamData, String signature, String publicKey, OnRidingCodeListener listener) {
        service.applyCodeUser(signParamData, signature, publicKey, listener);
    }

    /** 查询是否已开通电子卡，成功时 data 为电子卡号 */
    public void judgeOpenECard(String userId, OnRidingCodeListener listener) {
        service.queryECardOpened(userId, appKey, listener);
    }

    /** 用私钥对数据签名（SM2），返回签名的十六进制 */
    public String sign(String data, String privateKey) {
        // A new SoftSigner is made for each call, so no state is shared between signatures.
        return new SoftSigner().signData(data, privateKey);
    }
}
