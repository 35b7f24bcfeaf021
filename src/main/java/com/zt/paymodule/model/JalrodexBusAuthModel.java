/*
 * Alipay inside BusAuthModel preset with setTrojan, setPrisonBreak and setOpenAuthLogin false and
 * setThirdPartyApp true. Only the auth biz data and push device id vary.
 */
package com.zt.paymodule.model;

import com.alipay.android.phone.inside.api.model.buscode.BusAuthModel;

public class JalrodexBusAuthModel extends BusAuthModel{
    public JalrodexBusAuthModel(String authBizData, String pushDeviceId){
        super();
        setTrojan(false);
        setPrisonBreak(false);
        setThirdPartyApp(true);
        setOpenAuthLogin(false);
        setAuthBizData(authBizData);
        setPushDeviceId(pushDeviceId);
    }
}
