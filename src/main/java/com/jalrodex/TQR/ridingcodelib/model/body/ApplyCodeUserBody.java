/*
 * Response body for a QR code request: the code user id, the QR code data, the server time and the
 * server's signature. Each is returned as "" when absent.
 */
package com.jalrodex.TQR.ridingcodelib.model.body;

/**
 * 申请二维码应答：二维码数据与服务端签名
 */
public class ApplyCodeUserBody {
    private String codeUserId;
    private String qrCodeData;
    private String serverTime;
    private String signature;

    public String getCodeUserId() {
        return codeUserId == null ? "" : codeUserId;
    }

    public String getQrCodeData() {
        return qrCodeData == null ? "" : qrCodeData;
    }

    public String getServerTime() {
        return serverTime == null ? "" : serverTime;
    }

    public String getSignature() {
        return signature == null ? "" : signature;
    }
}
