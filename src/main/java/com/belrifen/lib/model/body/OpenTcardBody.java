/*
 * Card-opening reply; both getters return "" in place of a missing card number or sign.
 */
package com.belrifen.lib.model.body;

/**
 * 开通交通卡应答：卡号与服务端对卡号的签名
 */
public class OpenTcardBody {
    private String cardNo;
    private String sign;

    public String getCardNo() {
        return cardNo == null ? "" : cardNo;
    }

    public String getSign() {
        return sign == null ? "" : sign;
    }
}
