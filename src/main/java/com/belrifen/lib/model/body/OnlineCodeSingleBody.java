/*
 * Online-code reply with transaction id, app key, QR code, server time and signature, each read
 * through a getter that turns null into "".
 */
package com.belrifen.lib.model.body;

/**
 * 联机发码（单码）应答，signature 为服务端签名
 */
public class OnlineCodeSingleBody {
    private String transId;
    private String appKey;
    private String qrCode;
    private String serverTime;
    /**
     * An absent signature reads as "", not null.
     */
    private String signature;

    public String getTransId() {
        return transId == null ? "" : transId;
    }

    public String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public String getQrCode() {
        return qrCode == null ? "" : qrCode;
    }

    public String getServerTime() {
        return serverTime == null ? "" : serverTime;
    }

    public String getSignature() {
        return signature == null ? "" : signature;
    }
}
