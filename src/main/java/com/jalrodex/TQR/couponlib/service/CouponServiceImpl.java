/*
 * Implements CouponService by mapping each call to one coupon-server path and sending it through
 * the CouponHttpClient singleton. Buying, refunding and the group template rule go as POST; every
 * other call goes as GET. Every method wraps the caller's BodyCallBack in an HttpCallback that
 * forwards onFailed and onError unchanged. Only buyCoupon and refundGroupCoupon hand a successful
 * model to ResponseUtil.handleResponse together with the caller's public key; all other methods
 * pass the model straight to onSuccess. Two pairs of methods share one path and behave
 * identically.
 */
package com.jalrodex.TQR.couponlib.service;

import android.support.annotation.NonNull;

import com.jalrodex.TQR.couponlib.api.BodyCallBack;
import com.jalrodex.TQR.couponlib.http.HttpCallback;
import com.jalrodex.TQR.couponlib.http.coupon.CouponHttpClient;
import com.jalrodex.TQR.couponlib.util.ResponseUtil;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 券接口实现，请求交由 CouponHttpClient 发出
 */
public class CouponServiceImpl implements CouponService {
    /**
     * Delegates to the CouponHttpClient singleton, so every service instance shares one
     * cancellation.
     */
    @Override
    public void cancelAll() {
        CouponHttpClient.getInstance().cancel();
    }

    /**
     * POSTs the purchase to /coupon/buy; publicKey and callback are final because the anonymous
     * HttpCallback captures them for use once the reply arrives.
     */
    @Override
    public void buyCoupon(@NonNull JSONObject paramsJsonObject, final String publicKey, Type type, final BodyCallBack callback) {
        CouponHttpClient.getInstance().postCoupon("/coupon/buy", paramsJsonObject, type, new HttpCallback() {

            @Override
            public <T> void onSuccess(T model) {
                // On success the caller's callback is reached only through
                // ResponseUtil.handleResponse with the public key, never by a direct onSuccess
                // here.
                ResponseUtil.handleResponse(model, publicKey, callback);
            }

            @Override
            public void onFailed(String error) {
                // Failure and error strings pass through untouched, keeping the two outcomes on
                // separate callback methods.
                callback.onFailed(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * GETs /activityInfo/activityInfoList and hands the model to onSuccess unchanged; type is
     * passed on to CouponHttpClient and not used here.
     */
    @Override
    public void getActivityInfoList(JSONObject paramsJsonObject, Type type, BodyCallBack callback) {
        CouponHttpClient.getInstance().getCoupon("/activityInfo/activityInfoList", paramsJsonObject, type, new HttpCallback() {

            @Override
            public <T> void onSuccess(T model) {
                // onSuccess is generic, so the model arrives as whatever T the client supplies and
                // BodyCallBack receives it as is.
                callback.onSuccess(model);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * POSTs a refund to /coupon/groupCouponRefund. Its parameters lack the final modifier but are
     * effectively final, which is what lets the anonymous callback capture them.
     */
    @Override
    public void refundGroupCoupon(JSONObject paramsJsonObject, String publicKey, Type type, final BodyCallBack callback) {
        CouponHttpClient.getInstance().postCoupon("/coupon/groupCouponRefund", paramsJsonObject, type, new HttpCallback() {

            @Override
            public <T> void onSuccess(T model) {
                // Same helper and key handling as the success path of buyCoupon.
                ResponseUtil.handleResponse(model, publicKey, callback);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * GETs /groupTemplate/list with a plain pass-through of all three outcomes.
     */
    @Override
    public void getGroupTemplateList(@NonNull JSONObject paramsJsonObject, Type type, BodyCallBack callback) {
        CouponHttpClient.getInstance().getCoupon("/groupTemplate/list", paramsJsonObject, type, new HttpCallback() {

            @Override
            public <T> void onSuccess(T model) {
                callback.onSuccess(model);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * GETs /coupon/buyRecord; getBuyRecordList sends the same path with the same forwarding, so a
     * change to one should be mirrored in the other.
     */
    @Override
    public void getBuyRecord(@NonNull JSONObject paramsJsonObject, Type type, final BodyCallBack callback) {
        CouponHttpClient.getInstance().getCoupon("/coupon/buyRecord", paramsJsonObject, type, new HttpCallback() {

            @Override
            public <T> void onSuccess(T model) {
                callback.onSuccess(model);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * GETs /groupTemplate/userlist, the same path and forwarding as getGroupTemplateUsers.
     */
    @Override
    public void getGroupTemplateUserList(@NonNull JSONObject paramsJsonObject, Type type, BodyCallBack callback) {
        CouponHttpClient.getInstance().getCoupon("/groupTemplate/userlist", paramsJsonObject, type, new HttpCallback() {

            @Override
            public <T> void onSuccess(T model) {
                callback.onSuccess(model);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * GETs /activityInfo/activityInfoDetail; the NonNull mark is only an annotation, and nothing
     * here checks paramsJsonObject before passing it on.
     */
    @Override
    public void getActivityInfoDetail(@NonNull JSONObject paramsJsonObject, Type type, BodyCallBack callback) {
        CouponHttpClient.getInstance().getCoupon("/activityInfo/activityInfoDetail", paramsJsonObject, type, new HttpCallback() {

            @Override
            public <T> void onSuccess(T model) {
                callback.onSuccess(model);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Same request as getBuyRecord: GET /coupon/buyRecord with unchanged forwarding.
     */
    @Override
    public void getBuyRecordList(@NonNull JSONObject paramsJsonObject, Type type, BodyCallBack callback) {
        CouponHttpClient.getInstance().getCoupon("/coupon/buyRecord", paramsJsonObject, type, new HttpCallback() {

            @Override
            public <T> void onSuccess(T model) {
                callback.onSuccess(model);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * GETs /template/info; paramsJsonObject carries no NonNull mark here, though it is passed on
     * exactly as in the annotated methods.
     */
    @Override
    public void getTemplateInfo(JSONObject paramsJsonObject, Type type, BodyCallBack callback) {
        CouponHttpClient.getInstance().getCoupon("/template/info", paramsJsonObject, type, new HttpCallback() {

            @Override
            public <T> void onSuccess(T model) {
                callback.onSuccess(model);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Same request as getGroupTemplateUserList: GET /groupTemplate/userlist with unchanged
     * forwarding.
     */
    @Override
    public void getGroupTemplateUsers(JSONObject paramsJsonObject, Type type, BodyCallBack callback) {
        CouponHttpClient.getInstance().getCoupon("/groupTemplate/userlist", paramsJsonObject, type, new HttpCallback() {

            @Override
            public <T> void onSuccess(T model) {
                callback.onSuccess(model);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * GETs /groupTemplate/userGroupTemplateDetail with pass-through callbacks.
     */
    @Override
    public void getUserGroupTemplateDetail(JSONObject paramsJsonObject, Type type, BodyCallBack callback) {
        CouponHttpClient.getInstance().getCoupon("/groupTemplate/userGroupTemplateDetail", paramsJsonObject, type, new HttpCallback() {

            @Override
            public <T> void onSuccess(T model) {
                callback.onSuccess(model);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * GETs /coupon/getCouponIdByGroup; the reply reaches onSuccess as whatever model
     * CouponHttpClient produced for type, with no id extracted here.
     */
    @Override
    public void getCouponIdByGroup(JSONObject paramsJsonObject, Type type, BodyCallBack callback) {
        CouponHttpClient.getInstance().getCoupon("/coupon/getCouponIdByGroup", paramsJsonObject, type, new HttpCallback() {

            @Override
            public <T> void onSuccess(T model) {
                callback.onSuccess(model);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * GETs /payChannel/payList with pass-through callbacks.
     */
    @Override
    public void getPayChannelList(JSONObject paramsJsonObject, Type type, BodyCallBack callback) {
        CouponHttpClient.getInstance().getCoupon("/payChannel/payList", paramsJsonObject, type, new HttpCallback() {

            @Override
            public <T> void onSuccess(T model) {
                callback.onSuccess(model);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * GETs /coupon/getOneCouponId with pass-through callbacks.
     */
    @Override
    public void getOneCouponId(JSONObject paramsJsonObject, Type type, BodyCallBack callback) {
        CouponHttpClient.getInstance().getCoupon("/coupon/getOneCouponId", paramsJsonObject, type, new HttpCallback() {

            @Override
            public <T> void onSuccess(T model) {
                callback.onSuccess(model);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * GETs /groupTemplate/userIsCoupon; the answer arrives only inside onSuccess's model, and no
     * boolean is derived from it in this class.
     */
    @Override
    public void checkUserIsCoupon(JSONObject paramsJsonObject, Type type, BodyCallBack callback) {
        CouponHttpClient.getInstance().getCoupon("/groupTemplate/userIsCoupon", paramsJsonObject, type, new HttpCallback() {

            @Override
            public <T> void onSuccess(T model) {
                callback.onSuccess(model);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Sent as a GET to /praiseTemplate/praiseCouponByUserId, forwarding all outcomes unchanged.
     */
    @Override
    public void praiseCouponByUserId(JSONObject paramsJsonObject, Type type, BodyCallBack callback) {
        CouponHttpClient.getInstance().getCoupon("/praiseTemplate/praiseCouponByUserId", paramsJsonObject, type, new HttpCallback() {

            @Override
            public <T> void onSuccess(T model) {
                callback.onSuccess(model);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * POSTs to /parameter/groupTemplateRule through postCoupon, yet its success model is forwarded
     * directly, without the ResponseUtil step the other POST calls use.
     */
    @Override
    public void getGroupTemplateRule(JSONObject paramsJsonObject, Type type, BodyCallBack callback) {
        CouponHttpClient.getInstance().postCoupon("/parameter/groupTemplateRule", paramsJsonObject, type, new HttpCallback() {

            @Override
            public <T> void onSuccess(T model) {
                callback.onSuccess(model);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

}
