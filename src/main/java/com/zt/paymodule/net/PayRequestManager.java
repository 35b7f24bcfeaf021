/*
 * Singleton that turns each pay action into one request. Each method builds a request body from
 * its arguments, the logged-in user in UserPreferences, PayConstants or the JPush registration id,
 * then enqueues the matching PayApiService call with the caller's BaseCallback. Results arrive
 * asynchronously through the callback; no method returns anything. The Retrofit service is created
 * once in the constructor and shared by every call. Methods that read getLoginAccount() or
 * getUserBaseInfo() dereference the result directly, so a user must be logged in before they run.
 */
package com.zt.paymodule.net;

import cn.jpush.android.api.JPushInterface;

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
import com.zt.publicmodule.core.net.BaseCallback;
import com.zt.publicmodule.core.util.UserPreferences;

import java.util.List;

/**
 * 支付相关的请求
 * */
public class PayRequestManager {
    /**
     * Set once by getInstance and never cleared, so the same service serves the whole process.
     */
    private static PayRequestManager instance;
    private PayApiService apiService;

    /**
     * Package-private, so classes in this package could create extra instances; other code must go
     * through getInstance.
     */
    PayRequestManager(){
        apiService = new PayRetrofitHelper().getRetrofit().create(PayApiService.class);
    }

    public static PayRequestManager getInstance(){
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each building one.
        if (instance == null){
            synchronized (PayRequestManager.class){
                if (instance == null){
                    instance = new PayRequestManager();
                }
            }
        }
        return instance;
    }

    public void fetchAlipaySignParams(BaseCallback<String> callback){
        AliipayInsideSignParamsRequestBody body = new AliipayInsideSignParamsRequestBody();
        // The login name is sent as the mobile field.
        body.setMobile(UserPreferences.getInstance().getLoginAccount().getLoginName());
        apiService.getAlipaySignParams(body).enqueue(callback);
    }

    /**
     * pageNum and queryMonth are passed through unchecked, including null.
     */
    public void queryCardOrders(Integer pageNum, String queryMonth, BaseCallback<List<TakeBusRecord>> callback){
        GetCardOrdersRequestBody body = new GetCardOrdersRequestBody();
        body.setPageNum(pageNum);
        body.setQueryMonth(queryMonth);
        apiService.getCardOrders(body).enqueue(callback);
    }

    public void forceBindThirdUser(String url, int thirdChannel, String thirdUserId, BaseCallback<ThirdAuthResponse> callback){
        ForceThridUserBindRequestBody body = new ForceThridUserBindRequestBody();
        // thirdChannel is sent as the channel type, unlike thirdAuth, which always uses
        // channelTypeDefault.
        body.setChannelType(thirdChannel);
        body.setUserId(thirdUserId);
        // The url is the full request URL, not a body field.
        apiService.forceBindThirdUser(body, url).enqueue(callback);
    }

    public void thirdAuth(String authCode, BaseCallback<ThirdAuthResponse> callback){
        ThirdAuthRequestBody body = new ThirdAuthRequestBody();
        body.setAuthCode(authCode);
        body.setChannelType(PayConstants.channelTypeDefault);
        body.setClientType(PayConstants.clientTypeOne);
        // The push token is whatever JPush reports as the registration id at call time.
        body.setPushToken(JPushInterface.getRegistrationID(com.zt.publicmodule.core.Constant.AppContext.getApplication()));
        apiService.thirdAuth(body).enqueue(callback);
    }

    public void goldRegistration(String url, String codeUserId, BaseCallback<GoldSynRegistrationResponse> callback){
        GoldSyncRegistrationRequest body = new GoldSyncRegistrationRequest();
        body.setCodeUserId(codeUserId);
        // The url again supplies the full URL for this call.
        apiService.goldRegistration(body,url).enqueue(callback);
    }

    public void goldRealNameAuth(String url, String codeUserId, String goldUserName, String goldUserIdCode, String phoneNum, BaseCallback<Boolean> callback){
        GoldSyncRealNameRequest body = new GoldSyncRealNameRequest();
        // Parameter order differs from field order: goldUserName goes to name and goldUserIdCode
        // goes to idCardNo.
        body.setName(goldUserName);
        body.setIdCardNo(goldUserIdCode);
        body.setPhone(phoneNum);
        body.setCodeUserId(codeUserId);
        // Carries name, id card number and phone to the given url.
        apiService.goldRealNameAuth(body,url).enqueue(callback);
    }

    public void getCardList(BaseCallback<List<BusCard>> callback){
        GetCardListRequestBody body = new GetCardListRequestBody();
        // Sends the same channel, client type and push token fields as thirdAuth.
        body.setChannelType(PayConstants.channelTypeDefault);
        body.setClientType(PayConstants.clientTypeOne);
        body.setPushToken(JPushInterface.getRegistrationID(com.zt.publicmodule.core.Constant.AppContext.getApplication()));
        apiService.getCardList(body).enqueue(callback);
    }

    public void selfAuth(String signBody, BaseCallback<SelfAuthResponse> callback){
        SelfAuthRequestBody body = new SelfAuthRequestBody();
        // The login account id goes in userId and the caller's sign body goes in body.
        body.setUserId(UserPreferences.getInstance().getLoginAccount().getLoginAccountId());
        body.setBody(signBody);
        apiService.selfAuth(body).enqueue(callback);
    }

    public void openGoldCard(String cardNo, String thirdUserId, BaseCallback<GoldSyncOpenCardResponse> callback){
        GoldSyncOpenCardRequest body = new GoldSyncOpenCardRequest();
        // cardNo fills setBelriFenCardNo and thirdUserId fills setThridUserId.
        body.setBelriFenCardNo(cardNo);
        body.setThridUserId(thirdUserId);
        apiService.openGoldCard(body).enqueue(callback);
    }

    public void goldAuth(String signBody, BaseCallback<SelfAuthResponse> callback){
        // Builds the same body as selfAuth; only the endpoint differs, user/goldAuth instead of
        // user/selfAuth.
        SelfAuthRequestBody body = new SelfAuthRequestBody();
        body.setUserId(UserPreferences.getInstance().getLoginAccount().getLoginAccountId());
        body.setBody(signBody);
        apiService.goldAuth(body).enqueue(callback);
    }

    public void selfOpenCard(String userId, BaseCallback<SelfOpenCardResponse> callback){
        SelfOpenCardRequestBody body = new SelfOpenCardRequestBody();
        // Here the caller's user id is sent as the userId, unlike selfAuth.
        body.setUserId(userId);
        // The mobile again comes from the login name, as in fetchAlipaySignParams.
        body.setMobile(UserPreferences.getInstance().getLoginAccount().getLoginName());
        apiService.selfOpenCard(body).enqueue(callback);
    }

    /**
     * The raw BaseCallback matches the raw response type of refundCard, so the callback gets no
     * typed data.
     */
    public void refundCard(String action, BaseCallback callback){
        RefundCardRequestBody body = new RefundCardRequestBody();
        // The action goes in the action field; the user id comes from the base user info, not the
        // login account.
        body.setAction(action);
        body.setUserId(UserPreferences.getInstance().getUserBaseInfo().getUserId());
        apiService.refundCard(body).enqueue(callback);
    }

}
