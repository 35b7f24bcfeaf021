/*
 * Holds only codeUserId; the matching reply, GoldSynRegistrationResponse, carries back a userId.
 */
package com.zt.paymodule.net.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

/**
 * 同步金码注册请求（gold/registration）
 */
public class GoldSyncRegistrationRequest extends CommonRequestBody {
    private String codeUserId;

    public String getCodeUserId() {
        return codeUserId;
    }

    public void setCodeUserId(String codeUserId) {
        this.codeUserId = codeUserId;
    }
}
