/*
 * Request body adding a mobile number and an operation string to the inherited common fields. Both
 * are plain strings, stored as given with no checking.
 */
package com.fenvolin.bus.memodule.core.net.bean.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

public class GetVerificationCodeRequestBody extends CommonRequestBody {

    private String mobile;
    private String operation;

    public String getMobile() {
        return mobile;
    }

    public String getOperation() {
        return operation;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

}
