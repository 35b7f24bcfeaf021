/*
 * Applies the same flag values as JalrodexBusGenModel to a card-receive request, then sets the
 * token and user id. Each request therefore sends identical environment flags.
 */
package com.zt.paymodule.model;

import com.alipay.android.phone.inside.api.model.buscode.BusReceiveCardModel;

/**
 * 本应用的支付宝乘车卡领卡请求：固定的应用标志，只有授权令牌与支付宝用户随每次调用变化。
 */
public class JalrodexBusReceiveCardModel extends BusReceiveCardModel {
    public JalrodexBusReceiveCardModel(String authToken, String alipayUserId) {
        super();
        setTrojan(false);
        setPrisonBreak(false);
        setThirdPartyApp(true);
        setOpenAuthLogin(false);
        setAuthToken(authToken);
        setAlipayUserId(alipayUserId);
    }
}
