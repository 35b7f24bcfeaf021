/*
 * Key-update reply with the user's public key halves X and Y, the protected private key, effective
 * and creation times, server time and a signature. It has no setters, and every getter gives ""
 * for a missing field.
 */
package com.belrifen.lib.model.body;

/**
 * 更新用户密钥应答：保护密钥加密的公钥 X/Y 与私钥、生效与生成时间、服务端签名
 */
public class UpdateKeyBody {
    private String transId;
    private String appKey;
    private String codeUserId;
    private String publicKeyX;
    private String publicKeyY;
    private String privateKey;
    private String keyEffectiveTime;
    private String keyCreateTime;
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

    public String getPublicKeyX() {
        return publicKeyX == null ? "" : publicKeyX;
    }

    public String getPublicKeyY() {
        return publicKeyY == null ? "" : publicKeyY;
    }

    /**
     * Returned as received; this class neither decrypts nor checks it.
     */
    public String getPrivateKey() {
        return privateKey == null ? "" : privateKey;
    }

    /**
     * Times are kept as text, and an absent one reads "", so parse only after checking for empty.
     */
    public String getKeyEffectiveTime() {
        return keyEffectiveTime == null ? "" : keyEffectiveTime;
    }

    public String getKeyCreateTime() {
        return keyCreateTime == null ? "" : keyCreateTime;
    }

    public String getServerTime() {
        return serverTime == null ? "" : serverTime;
    }

    public String getSignature() {
        return signature == null ? "" : signature;
    }
}
