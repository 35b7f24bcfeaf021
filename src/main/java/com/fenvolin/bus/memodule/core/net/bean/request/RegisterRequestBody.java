/*
 * Request body adding channel and client types, a password, a verification code and a verification
 * flag to the inherited common fields. The three numeric fields are primitive ints, so unset ones
 * hold 0 rather than null, unlike the Integer fields of LoginRequestBody. Unlike LoginRequestBody,
 * it has no userId field.
 */
package com.fenvolin.bus.memodule.core.net.bean.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

public class RegisterRequestBody extends CommonRequestBody {

    private int channelType;
    private int clientType;
    private String password;
    private String verifyCode;
    private int verifyFlag;

    public int getChannelType() {
        return channelType;
    }

    public int getClientType() {
        return clientType;
    }

    public String getPassword() {
        return password;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public int getVerifyFlag() {
        return verifyFlag;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setVerifyFlag(int verifyFlag) {
        this.verifyFlag = verifyFlag;
    }

}
