package com.zt.paymodule.net.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

/**
 * 支付宝 inside 授权签名参数请求（alipayInside/sign/params）
 */
public class AliipayInsideSignParamsRequestBody extends CommonRequestBody {
    /**
     * Sent as the key "mobile" when the body is serialized by field name.
     */
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
