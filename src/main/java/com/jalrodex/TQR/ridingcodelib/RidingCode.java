package com.jalrodex.TQR.ridingcodelib;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belrifen.lib.common.CodeUtils;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.belrifen.lib.model.info.ResultRidingCode;
import com.belrifen.lib.softencryption.SoftSigner;
import com.jalrodex.TQR.ridingcodelib.api.RidingCodeServiceImpl;

/**
 * 乘车码 SDK 入口：进程内单例（保留第一次传入的 Context），给每个调用补上应用的 appKey（清单 meta-data
 * com.belrifen.v2.appkey）后交给 RidingCodeServiceImpl。*SignBodyData 方法给出待签名数据，
 * 签名后连同签名与服务端公钥交给对应的 *Data 方法请求服务端。
 */
public class RidingCode {
    @SuppressLint("StaticFieldLeak")
    private static RidingCode instance;

    private final String appKey;
    private final RidingCodeServiceImpl service;

    private RidingCode(Context context) {
        appKey = CodeUtils.getAppKey(context);
        service = new RidingCodeServiceImpl(context);
    }

    public static synchronized RidingCode getInstance(Context context) {
        if (instance == null) {
            instance = new RidingCode(context);
        }
        return instance;
    }

    /** 更新用户密钥的待签名数据；publicKey 为服务端公钥，用来加密本次的保护密钥 */
    public ResultDataInfo updateKeySignBodyData(String userId, String publicKey) {
        return service.prepareKeyUpdate(userId, appKey, publicKey);
    }

    /** 更新用户密钥，应答用 publicKey 验签 */
    public void updateKeyData(String signParamData, String signature, String publicKey, OnRidingCodeListener listener) {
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

    /** 用本地保存的密钥与发卡机构信息生成乘车码（密钥属于最近一次更新密钥的用户） */
    public ResultRidingCode riseRidingCode(String userId) {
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
        return new SoftSigner().signData(data, privateKey);
    }
}
