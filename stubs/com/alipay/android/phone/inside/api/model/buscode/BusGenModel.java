// Stand-in for the Alipay inside SDK: the bus-card 乘车码生成 request of an authorised Alipay user.
package com.alipay.android.phone.inside.api.model.buscode;

import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel;

public class BusGenModel extends BaseOpenAuthModel {
    private String alipayUserId;
    private String authToken;
    private String cardType;

    public String getAlipayUserId() {
        return alipayUserId;
    }

    public void setAlipayUserId(String alipayUserId) {
        this.alipayUserId = alipayUserId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
