// Stand-in for the Alipay inside SDK (com.alipay.android.phone.inside): base of the operation models.
package com.alipay.android.phone.inside.api.model;

public abstract class BaseOpenAuthModel {
    private boolean thirdPartyApp;
    private boolean trojan;
    private boolean prisonBreak;
    private boolean openAuthLogin;

    public void setThirdPartyApp(boolean thirdPartyApp) {
        this.thirdPartyApp = thirdPartyApp;
    }

    public void setTrojan(boolean trojan) {
        this.trojan = trojan;
    }

    public void setPrisonBreak(boolean prisonBreak) {
        this.prisonBreak = prisonBreak;
    }

    public void setOpenAuthLogin(boolean openAuthLogin) {
        this.openAuthLogin = openAuthLogin;
    }
}
