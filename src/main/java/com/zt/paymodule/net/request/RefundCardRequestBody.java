/*
 * Holds the action to apply to a user and that user's id.
 */
package com.zt.paymodule.net.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

/**
 * 退卡请求（user/refundCard）
 */
public class RefundCardRequestBody extends CommonRequestBody {
    /**
     * The one action value defined here; action itself is free text and any string set is sent as
     * is.
     */
    public static final String DISABLE = "DISABLE";//停用（退卡）

    private String action;
    private String userId;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
