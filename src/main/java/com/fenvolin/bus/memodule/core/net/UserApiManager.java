/*
 * Builds request bodies for the user account endpoints (registration, login, verification codes,
 * password reset, avatar and profile updates, messages, version check, ads, config and third-party
 * bindings) and hands each one to the ApiService proxy held by one shared instance. Each public
 * method fills a request object from its arguments plus app-wide values such as AppConstants and,
 * for register and login, the push registration ID. It then calls enqueue, so the method returns
 * at once and the outcome arrives later through the given BaseCallback. Callers reach the object
 * through getInstance(), and no response is inspected here.
 */
package com.fenvolin.bus.memodule.core.net;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.fenvolin.bus.memodule.core.AppConstants;
import com.fenvolin.bus.memodule.core.net.bean.request.CheckUserRegisterRequestBody;
import com.fenvolin.bus.memodule.core.net.bean.request.CheckVersionRequestBody;
import com.fenvolin.bus.memodule.core.net.bean.request.GetMessageCountRequestBody;
import com.fenvolin.bus.memodule.core.net.bean.request.GetMessageListRequestBody;
import com.fenvolin.bus.memodule.core.net.bean.request.GetVerificationCodeRequestBody;
import com.fenvolin.bus.memodule.core.net.bean.request.LoginRequestBody;
import com.fenvolin.bus.memodule.core.net.bean.request.QueryBindListRequestBody;
import com.fenvolin.bus.memodule.core.net.bean.request.RegisterRequestBody;
import com.fenvolin.bus.memodule.core.net.bean.request.ResetPwdRequestBody;
import com.fenvolin.bus.memodule.core.net.bean.request.UnbindAlipayUserRequestBody;
import com.fenvolin.bus.memodule.core.net.bean.request.UpdateUserInfoRequestBody;
import com.fenvolin.bus.memodule.core.net.bean.response.CheckVersionResponse;
import com.fenvolin.bus.memodule.core.net.bean.response.LoginAndRegisterResponse;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.util.Md5Util;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.net.BaseCallback;
import com.zt.publicmodule.core.net.bean.CommonRequestBody;
import com.zt.publicmodule.core.net.bean.GetAdResponse;
import com.zt.publicmodule.core.net.bean.LoginInfo;
import com.zt.publicmodule.core.net.bean.MsgDetail;
import com.zt.publicmodule.core.net.bean.ThirdPartyUserWrap;
import com.zt.publicmodule.core.net.bean.JalrodexConfigResponse;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 用户相关的接口网络请求类
 */

public class UserApiManager {

    /**
     * Lazily created shared instance; assigned once by getInstance and reused for every later
     * request.
     */
    private static UserApiManager instance;
    /**
     * Proxy created by Retrofit in the constructor; every request method below sends its call
     * through it.
     */
    private ApiService apiService;

    /**
     * Builds the ApiService proxy from MeModuleApi's Retrofit, so the proxy is ready before any
     * request method can run.
     */
    UserApiManager(){
        apiService= new MeModuleApi().getRetrofit().create(ApiService.class);
    }

    /**
     * Double-checked locking: the outer null test skips the class lock once the instance exists,
     * and the inner test stops two threads that both saw null from each building one.
     */
    public static UserApiManager getInstance() {
        if(instance==null){
            synchronized(UserApiManager.class){
                if(instance==null) {
                    instance = new UserApiManager();
                }
            }
        }

        return instance;
    }

    /**
     * Fetches one page of messages; page is passed through unchanged and programTypeId is always
     * taken from AppConstants.
     */
    public void getMessageList(int page,BaseCallback<List<MsgDetail>> baseCallback) {
        GetMessageListRequestBody getMessageListRequestBody=new GetMessageListRequestBody();
        getMessageListRequestBody.setPage(page);
        getMessageListRequestBody.setProgramTypeId(AppConstants.programTypeId);
        apiService.getMessageList(getMessageListRequestBody).enqueue(baseCallback);
    }

    /**
     * The password is hashed with Md5Util before it is placed in the body, so only the digest is
     * sent. The push registration ID comes from the application context, and channel is sent as
     * the channel type.
     */
    public void register(int channel, String account, String pwd, String verifyCode, BaseCallback<LoginAndRegisterResponse> baseCallback) {
        RegisterRequestBody registerRequestBody = new RegisterRequestBody();
        registerRequestBody.setLoginName(account);
        registerRequestBody.setChannelType(channel);
        registerRequestBody.setClientType(AppConstants.clientType);
        registerRequestBody.setPassword(Md5Util.md5(pwd));
        registerRequestBody.setPushToken(JPushInterface.getRegistrationID(AppContext.getApplication()));
        registerRequestBody.setVerifyCode(verifyCode);
        //如果加密为true,所有请求verifyFlag字段传0，否则不传该字段或传1
        registerRequestBody.setVerifyFlag(AppContext.isEnabled() ? 0 : 1);

        apiService.register(registerRequestBody).enqueue(baseCallback);
    }

    /**
     * Sends the value saved by PreferenceStore.getUnreadNew() as createTime, so the count returned
     * depends on that stored stamp being kept up to date.
     */
    public void getMessageCount(BaseCallback<Integer> baseCallback) {
        GetMessageCountRequestBody getMessageCountRequestBody = new GetMessageCountRequestBody();
        getMessageCountRequestBody.setCreateTime(PreferenceStore.getUnreadNew());
        getMessageCountRequestBody.setProgramTypeId(AppConstants.programTypeId);
        apiService.getMessageCount(getMessageCountRequestBody).enqueue(baseCallback);
    }

    /**
     * Logs in with account and verification code only; no password is sent, and verifyFlag is
     * fixed at 1 here instead of being read from AppContext.isEnabled().
     */
    public void login(Integer channel, String account, String verifyCode, BaseCallback<LoginInfo> baseCallback) {
        LoginRequestBody loginRequestBody = new LoginRequestBody();
        loginRequestBody.setLoginName(account);
        loginRequestBody.setClientType(AppConstants.clientType);
        loginRequestBody.setPushToken(JPushInterface.getRegistrationID(AppContext.getApplication()));
        loginRequestBody.setVerifyCode(verifyCode);
        loginRequestBody.setVerifyFlag(1);
        apiService.login(loginRequestBody).enqueue(baseCallback);
    }

    /**
     * The single account string fills both mobile and loginName, and the Boolean result arrives
     * through the callback.
     */
    public void checkUser(String account, Integer channel, BaseCallback<Boolean> baseCallback) {
        CheckUserRegisterRequestBody checkUserRegisterRequestBody = new CheckUserRegisterRequestBody();
        checkUserRegisterRequestBody.setMobile(account);
        checkUserRegisterRequestBody.setLoginName(account);
        checkUserRegisterRequestBody.setChannelType(channel);
        apiService.checkUser(checkUserRegisterRequestBody).enqueue(baseCallback);
    }

    /**
     * operation is forwarded unchanged alongside the account, which again fills both loginName and
     * mobile.
     */
    public void getVerificationCode(String account, String operation, BaseCallback<String> baseCallback) {
        GetVerificationCodeRequestBody getVerificationCodeRequestBody = new GetVerificationCodeRequestBody();
        getVerificationCodeRequestBody.setLoginName(account);
        getVerificationCodeRequestBody.setMobile(account);
        getVerificationCodeRequestBody.setOperation(operation);
        apiService.getVerificationCode(getVerificationCodeRequestBody).enqueue(baseCallback);
    }

    /**
     * The new password goes through the same Md5Util hashing as in register before being sent as
     * modifyPassword.
     */
    public void resetPassword(String account, String pwd, String verifyCode, BaseCallback<String> baseCallback) {
        ResetPwdRequestBody resetPwdRequestBody = new ResetPwdRequestBody();
        resetPwdRequestBody.setLoginName(account);
        resetPwdRequestBody.setVerifyCode(verifyCode);
        resetPwdRequestBody.setModifyPassword(Md5Util.md5(pwd));
        //如果加密为true,所有请求verifyFlag字段传0，否则不传该字段或传1
        resetPwdRequestBody.setVerifyFlag(AppContext.isEnabled()?0:1);
        apiService.resetPassword(resetPwdRequestBody).enqueue(baseCallback);
    }

    /**
     * Sends a multipart form with four text parts plus the image under the part name imageFile.
     * The file is always labelled image/png, and .png is appended to file.getName(), so avatar.jpg
     * is uploaded as avatar.jpg.png.
     */
    public void uploadAvatar(String userId, String loginName, String nickName, File file, BaseCallback<String> baseCallback) {
        MultipartBody.Part loginAccountId = MultipartBody.Part.createFormData("loginAccountId", userId);
        MultipartBody.Part loginNamePart = MultipartBody.Part.createFormData("loginName", loginName);
        MultipartBody.Part appId = MultipartBody.Part.createFormData("jalrodexAppId", AppConstants.appId);
        // TextUtils.isEmpty treats null and an empty string alike, so a missing nick name is sent
        // as an empty field rather than left out.
        MultipartBody.Part nickNamePart = MultipartBody.Part.createFormData("nikeNamePart", TextUtils.isEmpty(nickName)?"":nickName);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("imageFile", file.getName() + ".png", requestFile);
        apiService.uploadImage(loginNamePart, loginAccountId, appId, nickNamePart, body).enqueue(baseCallback);
    }

    /**
     * Sets verifyFlag to 0 unconditionally and forwards avatarUrl, nickName and loginName exactly
     * as given.
     */
    public void updateUserInfo(String userId, String nickName, String loginName, String avatarUrl, BaseCallback baseCallback) {
        UpdateUserInfoRequestBody updateUserInfoRequestBody = new UpdateUserInfoRequestBody();
        updateUserInfoRequestBody.setVerifyFlag(0);
        updateUserInfoRequestBody.setAvatar(avatarUrl);
        updateUserInfoRequestBody.setNickName(nickName);
        updateUserInfoRequestBody.setLoginName(loginName);
        apiService.updateUserInfo(updateUserInfoRequestBody).enqueue(baseCallback);
    }

    /**
     * Sends the client type with the version field set to the constant 1, not a value read from
     * the installed package.
     */
    public void checkVersion(BaseCallback<CheckVersionResponse> baseCallback) {
        CheckVersionRequestBody checkVersionRequestBody = new CheckVersionRequestBody();
        checkVersionRequestBody.setClientType(AppConstants.clientType);
        checkVersionRequestBody.setVersion(1);
        apiService.checkVersion(checkVersionRequestBody).enqueue(baseCallback);
    }




    /**
     * Ad info and config both send a freshly constructed CommonRequestBody with no fields set by
     * this class.
     */
    public void getAdInfo(BaseCallback<GetAdResponse> baseCallback) {
        CommonRequestBody requestBody = new CommonRequestBody();
        apiService.getAdInfo(requestBody).enqueue(baseCallback);
    }

    public void getConfig(BaseCallback<JalrodexConfigResponse> baseCallback) {
        CommonRequestBody requestBody = new CommonRequestBody();
        apiService.getConfig(requestBody).enqueue(baseCallback);
    }

    /**
     * url is handed to ApiService together with the body, so the caller supplies the address for
     * each call.
     */
    public void queryBindList(String url, String channelType, BaseCallback<List<ThirdPartyUserWrap>> baseCallback) {
        QueryBindListRequestBody requestBody = new QueryBindListRequestBody();
        requestBody.setChannelType(channelType);
        apiService.queryBindList(requestBody, url).enqueue(baseCallback);
    }

    /**
     * Same pattern as queryBindList: the caller gives the address, and userId plus channelType are
     * the only body fields set.
     */
    public void unbindAlipayUser(String url, String userId, String channelType, BaseCallback<Boolean> baseCallback) {
        UnbindAlipayUserRequestBody requestBody = new UnbindAlipayUserRequestBody();
        requestBody.setUserId(userId);
        requestBody.setChannelType(channelType);
        apiService.unbindAlipayUser(requestBody, url).enqueue(baseCallback);
    }

}
