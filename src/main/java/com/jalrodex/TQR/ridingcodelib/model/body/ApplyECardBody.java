/*
 * Plain data holder for an electronic card application, carrying card status, user ID, server
 * time, signature and card ID as strings set through setters. Four getters turn a null field into
 * an empty string so callers can concatenate or compare without null checks, but the card status
 * getter does not.
 */
package com.jalrodex.TQR.ridingcodelib.model.body;

/**
 * Description :  电子卡申请
 *
 * @param cardStat  电子卡状态
 * @param codeUserId 用户ID
 * @param serverTime 服务器时间
 * @param signature 生成签名
 * @param eCardId 电子卡ID
 */

public class ApplyECardBody {
    private String cardStat;
    private String codeUserId;
    private String serverTime;
    private String signature;
    private String eCardId;

    /**
     * Unlike the other getters, this returns null when the status was never set, so callers must
     * check it themselves.
     */
    public String getCardStat() {
        return cardStat;
    }

    /**
     * A null user ID comes back as "", so an unset ID and an empty one look the same to callers.
     */
    public String getCodeUserId() {
        if (codeUserId == null){
            return "";
        }
        return codeUserId;
    }

    public String getServerTime() {
        if (serverTime == null){
            return "";
        }
        return serverTime;
    }

    public String getSignature() {
        if (signature == null){
            return "";
        }
        return signature;
    }

    public String geteCardId() {
        if (eCardId == null){
            return "";
        }
        return eCardId;
    }

    public void setCardStat(String cardStat) {
        this.cardStat = cardStat;
    }

    public void setCodeUserId(String codeUserId) {
        this.codeUserId = codeUserId;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void seteCardId(String eCardId) {
        this.eCardId = eCardId;
    }
}
