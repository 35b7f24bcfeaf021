package com.fenvolin.bus.memodule.core.net;

import a.b.l;
import a.b.o;
import a.b.q;
import a.b.x;
import a.b_2;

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

    @o(a = "user/getMessageList")
    b_2<JalrodexResponseBody<List<MsgDetail>>> getMessageList(@a.b.a_2 GetMessageListRequestBody params);

    //注册接口
    @o(a = "user/register")
    b_2<JalrodexResponseBody<LoginAndRegisterResponse>> register(@a.b.a_2 RegisterRequestBody params);

    //获取消息数量接口
    @o(a = "user/getMessageCount")
    b_2<JalrodexResponseBody<Integer>> getMessageCount(@a.b.a_2 GetMessageCountRequestBody params);

    //登录接口
    @o(a = "user/login")
    b_2<JalrodexResponseBody<LoginInfo>> login(@a.b.a_2 LoginRequestBody params);

    //查询用户是否注册
    @o(a = "user/check")
    b_2<JalrodexResponseBody<Boolean>> checkUser(@a.b.a_2 CheckUserRegisterRequestBody params);

    //获取验证码
    @o(a = "user/verificationCode")
    b_2<JalrodexResponseBody<String>> getVerificationCode(@a.b.a_2 GetVerificationCodeRequestBody params);

    //修改密码
    @o(a = "user/modifyPassword")
    b_2<JalrodexResponseBody<String>> resetPassword(@a.b.a_2 ResetPwdRequestBody params);

    //更新用户信息
    @o(a = "user/modifyUserInfo")
    b_2<JalrodexResponseBody> updateUserInfo(@a.b.a_2 UpdateUserInfoRequestBody params);

    //上传头像
    @l
    @o(a = "image/upload")
    b_2<JalrodexResponseBody<String>> uploadImage(@q MultipartBody.Part loginName,
                                              @q MultipartBody.Part loginAccountId,
                                              @q MultipartBody.Part appId,
                                              @q MultipartBody.Part nickName,
                                              @q MultipartBody.Part file);

    //检查版本
    @o(a = "user/updateVersion")
    b_2<JalrodexResponseBody<CheckVersionResponse>> checkVersion(@a.b.a_2 CheckVersionRequestBody params);

    //授权信息查询
    @o
    b_2<JalrodexResponseBody<List<ThirdPartyUserWrap>>> queryBindList(@a.b.a_2 QueryBindListRequestBody params, @x String url);

    //解绑支付宝账号
    @o
    b_2<JalrodexResponseBody<Boolean>> unbindAlipayUser(@a.b.a_2 UnbindAlipayUserRequestBody params, @x String url);

    //获取广告
    @o(a = "user/findAdInfo")
    b_2<JalrodexResponseBody<GetAdResponse>> getAdInfo(@a.b.a_2 CommonRequestBody params);

    //获取配置信息
    @o(a = "config")
    b_2<JalrodexResponseBody<JalrodexConfigResponse>> getConfig(@a.b.a_2 CommonRequestBody params);

}
