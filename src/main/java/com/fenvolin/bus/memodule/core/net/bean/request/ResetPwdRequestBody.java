/*
 * Request body adding a new password, a verification code and a verification flag to the inherited
 * common fields. verifyFlag is a boxed Integer and stays null until set. This body has no user id
 * or mobile field.
 */
package com.fenvolin.bus.memodule.core.net.bean.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

public class ResetPwdRequestBody extends CommonRequestBody {

    private String modifyPassword;
    private String verifyCode;
    private Integer verifyFlag;

    public String getModifyPassword() {
        return modifyPassword;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public Integer getVerifyFlag() {
        return verifyFlag;
    }

    public void setModifyPassword(String modifyPassword) {
        this.modifyPassword = modifyPassword;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setVerifyFlag(Integer verifyFlag) {
        this.verifyFlag = verifyFlag;
    }

}
