/*
 * Card-issuer signature reply with ids, the signed data, how many codes may be made, the server
 * time and a signature, each read as text with null turned into "".
 */
package com.belrifen.lib.model.body;

/**
 * 更新发卡机构签名应答：签名信息 signData、可生码次数与服务端签名
 */
public class UpdateCardIssuerBody {
    private String transId;
    private String appKey;
    private String codeUserId;
    private String signData;
    private String signEffectiveCount;
    private String serverTime;
    private String signature;

    public String getTransId() {
        return transId == null ? "" : transId;
    }

    public String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public String getCodeUserId() {
        return codeUserId == null ? "" : codeUserId;
    }

    public String getSignData() {
        return signData == null ? "" : signData;
    }

    /**
     * Text, not a number; an absent count gives "", which Integer.parseInt would reject.
     */
    public String getSignEffectiveCount() {
        return signEffectiveCount == null ? "" : signEffectiveCount;
    }

    public String getServerTime() {
        return serverTime == null ? "" : serverTime;
    }

    public String getSignature() {
        return signature == null ? "" : signature;
    }
}
