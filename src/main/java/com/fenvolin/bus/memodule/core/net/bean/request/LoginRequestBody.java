/*
 * Request body adding six fields to the inherited common ones: channel and client types, a
 * password, a user id, a verification code and a verification flag. Every numeric field is a boxed
 * Integer, so any field left unset is null. The primitive ints in RegisterRequestBody default to 0
 * instead. Setters store values as given with no checking.
 */
package com.fenvolin.bus.memodule.core.net.bean.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

public class LoginRequestBody extends CommonRequestBody {

    private Integer channelType;
    private Integer clientType;
    private String password;
    private String userId;
    private String verifyCode;
    private Integer verifyFlag;

    public Integer getChannelType() {
        return channelType;
    }

    public Integer getClientType() {
        return clientType;
    }

    public String getPassword() {
        return password;
    }

    public String getUserId() {
        return userId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public Integer getVerifyFlag() {
        return verifyFlag;
    }

    public void setChannelType(Integer channelType) {
        this.channelType = channelType;
    }

    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setVerifyFlag(Integer verifyFlag) {
        this.verifyFlag = verifyFlag;
    }

}
