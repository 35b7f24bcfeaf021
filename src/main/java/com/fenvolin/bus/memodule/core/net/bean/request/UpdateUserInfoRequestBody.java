package com.fenvolin.bus.memodule.core.net.bean.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

/**
 * 更新用户信息 request body: the new avatar URL and nickname of the account named by loginName.
 */
public class UpdateUserInfoRequestBody extends CommonRequestBody {

    private String avatar;
    private String nickName;
    /**
     * This is an int, so a flag that was never set has the value 0, while unset avatar and
     * nickName stay null.
     */
    private int verifyFlag;

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public int getVerifyFlag() {
        return verifyFlag;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setVerifyFlag(int verifyFlag) {
        this.verifyFlag = verifyFlag;
    }

}
