/*
 * Sets trojan and prison-break to false, third-party-app to true and open-auth-login to false on
 * each instance, then applies the token and user id. Every generation request therefore carries
 * the same environment flags.
 */
package com.zt.paymodule.model;

import com.alipay.android.phone.inside.api.model.buscode.BusGenModel;

/**
 * 本应用的支付宝乘车卡生码请求：固定的应用标志，只有授权令牌与支付宝用户随每次调用变化。
 */
public class JalrodexBusGenModel extends BusGenModel {
    public JalrodexBusGenModel(String authToken, String alipayUserId) {
        super();
        setTrojan(false);
        setPrisonBreak(false);
        setThirdPartyApp(true);
        setOpenAuthLogin(false);
        setAuthToken(authToken);
        setAlipayUserId(alipayUserId);
    }
}
