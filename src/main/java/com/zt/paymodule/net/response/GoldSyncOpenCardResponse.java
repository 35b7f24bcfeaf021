/*
 * Data holder for the synchronous card-opening reply: card number, card status, code status and
 * user id.
 */
package com.zt.paymodule.net.response;

/**
 * 用于接收同步开卡接口数据的实体
 */

public class GoldSyncOpenCardResponse {
    private String cardNo;
    /**
     * Both status values are kept as strings here, while BusCard holds them as ints, so comparing
     * the two classes needs a conversion first.
     */
    private String cardStatus;
    private String codeStatus;
    private String userId;

    public String getCardNo() {
        return cardNo;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public String getCodeStatus() {
        return codeStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public void setCodeStatus(String codeStatus) {
        this.codeStatus = codeStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
