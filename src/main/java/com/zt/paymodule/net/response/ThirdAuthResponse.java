/*
 * Has getters only: the token and the list are returned as the fields hold them.
 */
package com.zt.paymodule.net.response;

import com.zt.publicmodule.core.net.bean.ThirdPartyUserWrap;

import java.util.List;

/**
 * 第三方授权登录（及强制绑定）的应答：登录令牌与已绑定的第三方用户
 */
public class ThirdAuthResponse {
    private String loginToken;
    private List<ThirdPartyUserWrap> thridUserList;

    public String getLoginToken() {
        return loginToken;
    }

    public List<ThirdPartyUserWrap> getThridUserList() {
        // Returns the same list object, not a copy, and null if the field was never filled.
        return thridUserList;
    }
}
