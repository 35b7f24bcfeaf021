package com.zt.paymodule.net;

import a.b.a_2;
import a.b.o;
import a.b.x;
import a.b_2;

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

    @o(a = "card/list")
    b_2<JalrodexResponseBody<List<BusCard>>> getCardList(@a_2 GetCardListRequestBody body);

    @o(a = "card/orderList")
    b_2<JalrodexResponseBody<List<TakeBusRecord>>> getCardOrders(@a_2 GetCardOrdersRequestBody body);

    @o
    b_2<JalrodexResponseBody<ThirdAuthResponse>> forceBindThirdUser(@a_2 ForceThridUserBindRequestBody body, @x String url);

    @o
    b_2<JalrodexResponseBody<GoldSynRegistrationResponse>> goldRegistration(@a_2 GoldSyncRegistrationRequest body, @x String url);

    @o
    b_2<JalrodexResponseBody<Boolean>> goldRealNameAuth(@a_2 GoldSyncRealNameRequest body, @x String url);


    @o(a = "alipayInside/sign/params")
    b_2<JalrodexResponseBody<String>> getAlipaySignParams(@a_2 AliipayInsideSignParamsRequestBody body);

    @o(a = "gold/card/open")
    b_2<JalrodexResponseBody<GoldSyncOpenCardResponse>> openGoldCard(@a_2 GoldSyncOpenCardRequest body);

    /**
     * The response body type is left raw, so callers get no typed payload.
     */
    @o(a = "user/refundCard")
    b_2<JalrodexResponseBody> refundCard(@a_2 RefundCardRequestBody body);

    @o(a = "user/selfAuth")
    b_2<JalrodexResponseBody<SelfAuthResponse>> selfAuth(@a_2 SelfAuthRequestBody body);

    @o(a = "user/selfOpenCard")
    b_2<JalrodexResponseBody<SelfOpenCardResponse>> selfOpenCard(@a_2 SelfOpenCardRequestBody body);

    @o(a = "user/thridAuth")
    b_2<JalrodexResponseBody<ThirdAuthResponse>> thirdAuth(@a_2 ThirdAuthRequestBody body);

    @o(a = "user/goldAuth")
    b_2<JalrodexResponseBody<SelfAuthResponse>> goldAuth(@a_2 SelfAuthRequestBody body);
}
