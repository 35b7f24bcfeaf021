/*
 * Retrofit interface for the pay backend: every method is a POST that sends its request object as
 * the body and returns an unexecuted Call wrapped in JalrodexResponseBody. Methods with a path
 * resolve against the base URL of the Retrofit instance that PayRequestManager builds from
 * PayRetrofitHelper. Methods with a bare @POST take the whole address as a @Url argument instead.
 * Calls run only when the caller enqueues or executes them.
 */
package com.zt.paymodule.net;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import com.zt.paymodule.model.TakeBusRecord;
import com.zt.paymodule.net.request.AliipayInsideSignParamsRequestBody;
import com.zt.paymodule.net.request.ForceThridUserBindRequestBody;
import com.zt.paymodule.net.request.GetCardListRequestBody;
import com.zt.paymodule.net.request.GetCardOrdersRequestBody;
import com.zt.paymodule.net.request.GoldSyncOpenCardRequest;
import com.zt.paymodule.net.request.GoldSyncRealNameRequest;
import com.zt.paymodule.net.request.GoldSyncRegistrationRequest;
import com.zt.paymodule.net.request.RefundCardRequestBody;
import com.zt.paymodule.net.request.SelfAuthRequestBody;
import com.zt.paymodule.net.request.SelfOpenCardRequestBody;
import com.zt.paymodule.net.request.ThirdAuthRequestBody;
import com.zt.paymodule.net.response.BusCard;
import com.zt.paymodule.net.response.GoldSynRegistrationResponse;
import com.zt.paymodule.net.response.GoldSyncOpenCardResponse;
import com.zt.paymodule.net.response.SelfAuthResponse;
import com.zt.paymodule.net.response.SelfOpenCardResponse;
import com.zt.paymodule.net.response.ThirdAuthResponse;
import com.zt.publicmodule.core.net.JalrodexResponseBody;

import java.util.List;

/**
 * 支付相关的api
 * baseUrl 与其他等资源请使用@Url 赋值为完整的Url
 * */
public interface PayApiService {

    @POST("card/list")
    Call<JalrodexResponseBody<List<BusCard>>> getCardList(@Body GetCardListRequestBody body);

    @POST("card/orderList")
    Call<JalrodexResponseBody<List<TakeBusRecord>>> getCardOrders(@Body GetCardOrdersRequestBody body);

    @POST
    Call<JalrodexResponseBody<ThirdAuthResponse>> forceBindThirdUser(@Body ForceThridUserBindRequestBody body, @Url String url);

    @POST
    Call<JalrodexResponseBody<GoldSynRegistrationResponse>> goldRegistration(@Body GoldSyncRegistrationRequest body, @Url String url);

    @POST
    Call<JalrodexResponseBody<Boolean>> goldRealNameAuth(@Body GoldSyncRealNameRequest body, @Url String url);


    @POST("alipayInside/sign/params")
    Call<JalrodexResponseBody<String>> getAlipaySignParams(@Body AliipayInsideSignParamsRequestBody body);

    @POST("gold/card/open")
    Call<JalrodexResponseBody<GoldSyncOpenCardResponse>> openGoldCard(@Body GoldSyncOpenCardRequest body);

    /**
     * The raw JalrodexResponseBody declares no payload type, so callers get only the wrapper with
     * no typed data.
     */
    @POST("user/refundCard")
    Call<JalrodexResponseBody> refundCard(@Body RefundCardRequestBody body);

    @POST("user/selfAuth")
    Call<JalrodexResponseBody<SelfAuthResponse>> selfAuth(@Body SelfAuthRequestBody body);

    @POST("user/selfOpenCard")
    Call<JalrodexResponseBody<SelfOpenCardResponse>> selfOpenCard(@Body SelfOpenCardRequestBody body);

    @POST("user/thridAuth")
    Call<JalrodexResponseBody<ThirdAuthResponse>> thirdAuth(@Body ThirdAuthRequestBody body);

    /**
     * Reuses SelfAuthRequestBody and SelfAuthResponse; only the path differs from selfAuth.
     */
    @POST("user/goldAuth")
    Call<JalrodexResponseBody<SelfAuthResponse>> goldAuth(@Body SelfAuthRequestBody body);
}
