/*
 * Groups the three parts of a login reply; the outer class has getters only and returns each field
 * as held. LoginAccountEntity is a static nested class, so it is created without an enclosing
 * LoginInfo.
 */
package com.zt.publicmodule.core.net.bean;

import java.util.List;

/**
 * 登录结果 (user/login): the account, the login credentials and the bound third-party users.
 */
public class LoginInfo {

    private LoginAccountEntity loginAccount;
    private UserBaseInfo baseInfo;
    /**
     * The same list object is returned, not a copy, and it is null if the reply left it out.
     */
    private List<ThirdPartyUserWrap> thridUserList;

    public LoginAccountEntity getLoginAccount() {
        return loginAccount;
    }

    public UserBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public List<ThirdPartyUserWrap> getThridUserList() {
        return thridUserList;
    }

    /**
     * 登录账户: loginName is the phone number.
     */
    public static class LoginAccountEntity {
        /**
         * Every account field, including gender, level and status, is text, so compare them as
         * strings.
         */
        private String loginAccountId;
        private String loginName;
        private String avatar;
        private String nickName;
        private String gender;
        private String level;
        private String remark;
        private String source;
        private String status;

        public String getLoginAccountId() {
            return loginAccountId;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getAvatar() {
            return avatar;
        }

        /**
         * avatar and nickName are the only account fields with setters, so they are the only ones
         * that can be changed on an instance already held.
         */
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getGender() {
            return gender;
        }

        public String getLevel() {
            return level;
        }

        public String getRemark() {
            return remark;
        }

        public String getSource() {
            return source;
        }

        public String getStatus() {
            return status;
        }
    }
}
