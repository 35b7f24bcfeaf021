/*
 * Declares the Retrofit endpoints for user, message, image, version, binding, ad and config
 * requests. Each method returns an unexecuted Call that the caller must execute or enqueue. Each
 * reply is wrapped in JalrodexResponseBody, with the payload type as its type argument.
 * updateUserInfo uses the raw wrapper type, so its payload is untyped. Most requests send one body
 * object through the configured converter. uploadImage instead sends five multipart parts.
 * queryBindList and unbindAlipayUser carry a bare POST and take their address from the @Url
 * argument on each call, so callers must supply a full or resolvable URL.
 */
package com.fenvolin.bus.memodule.core.net;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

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
import com.zt.publicmodule.core.net.JalrodexResponseBody;
import com.zt.publicmodule.core.net.bean.CommonRequestBody;
import com.zt.publicmodule.core.net.bean.GetAdResponse;
import com.zt.publicmodule.core.net.bean.LoginInfo;
import com.zt.publicmodule.core.net.bean.MsgDetail;
import com.zt.publicmodule.core.net.bean.ThirdPartyUserWrap;
import com.zt.publicmodule.core.net.bean.JalrodexConfigResponse;

import java.util.List;

import okhttp3.MultipartBody;

/**
 * api service interface
 */

public interface ApiService {

    /**
     * Paths have no leading slash, so Retrofit resolves them relative to the base URL's path and
     * does not replace it. For example, a base ending in "v2/" plus "user/getMessageList" yields
     * ".../v2/user/getMessageList". A Retrofit Call can run only once, so a retry needs clone().
     * This endpoint posts a GetMessageListRequestBody and expects a list of MsgDetail as the
     * payload.
     */
    @POST("user/getMessageList")
    Call<JalrodexResponseBody<List<MsgDetail>>> getMessageList(@Body GetMessageListRequestBody params);

    //注册接口
    @POST("user/register")
    Call<JalrodexResponseBody<LoginAndRegisterResponse>> register(@Body RegisterRequestBody params);

    //获取消息数量接口
    @POST("user/getMessageCount")
    Call<JalrodexResponseBody<Integer>> getMessageCount(@Body GetMessageCountRequestBody params);

    //登录接口
    @POST("user/login")
    Call<JalrodexResponseBody<LoginInfo>> login(@Body LoginRequestBody params);

    //查询用户是否注册
    @POST("user/check")
    Call<JalrodexResponseBody<Boolean>> checkUser(@Body CheckUserRegisterRequestBody params);

    //获取验证码
    @POST("user/verificationCode")
    Call<JalrodexResponseBody<String>> getVerificationCode(@Body GetVerificationCodeRequestBody params);

    //修改密码
    @POST("user/modifyPassword")
    Call<JalrodexResponseBody<String>> resetPassword(@Body ResetPwdRequestBody params);

    //更新用户信息
    @POST("user/modifyUserInfo")
    Call<JalrodexResponseBody> updateUserInfo(@Body UpdateUserInfoRequestBody params);

    //上传头像
    @Multipart
    @POST("image/upload")
    Call<JalrodexResponseBody<String>> uploadImage(@Part MultipartBody.Part loginName,
                                              @Part MultipartBody.Part loginAccountId,
                                              @Part MultipartBody.Part appId,
                                              @Part MultipartBody.Part nickName,
                                              @Part MultipartBody.Part file);

    //检查版本
    @POST("user/updateVersion")
    Call<JalrodexResponseBody<CheckVersionResponse>> checkVersion(@Body CheckVersionRequestBody params);

    //授权信息查询
    @POST
    Call<JalrodexResponseBody<List<ThirdPartyUserWrap>>> queryBindList(@Body QueryBindListRequestBody params, @Url String url);

    //解绑支付宝账号
    @POST
    Call<JalrodexResponseBody<Boolean>> unbindAlipayUser(@Body UnbindAlipayUserRequestBody params, @Url String url);

    //获取广告
    @POST("user/findAdInfo")
    Call<JalrodexResponseBody<GetAdResponse>> getAdInfo(@Body CommonRequestBody params);

    //获取配置信息
    @POST("config")
    Call<JalrodexResponseBody<JalrodexConfigResponse>> getConfig(@Body CommonRequestBody params);

}
