/*
 * Serializable response combining a user base info, a login account entity from LoginInfo and an
 * int status. The getters return the stored references, and status defaults to 0 when unset.
 */
package com.fenvolin.bus.memodule.core.net.bean.response;

import com.zt.publicmodule.core.net.bean.LoginInfo;
import com.zt.publicmodule.core.net.bean.UserBaseInfo;

import java.io.Serializable;

public class LoginAndRegisterResponse implements Serializable {

    private UserBaseInfo baseInfo;
    private LoginInfo.LoginAccountEntity loginAccount;
    private int status;

    public UserBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public LoginInfo.LoginAccountEntity getLoginAccount() {
        return loginAccount;
    }

    public int getStatus() {
        return status;
    }

    public void setBaseInfo(UserBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setLoginAccount(LoginInfo.LoginAccountEntity loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
