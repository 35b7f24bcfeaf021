/*
 * Carries the userId and the cardNo returned when the card is opened; both stay null if the reply
 * leaves them out.
 */
package com.zt.paymodule.net.response;

/**
 * 开通自有卡的应答
 */
public class SelfOpenCardResponse {
    private String userId;
    private String cardNo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
