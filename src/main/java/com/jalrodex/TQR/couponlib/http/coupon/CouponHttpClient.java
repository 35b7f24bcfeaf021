/*
 * Provides one shared client for coupon requests, built on HttpClientBase's post, get and
 * cancelRequests. Each request method passes the caller's arguments to the matching base method
 * and wraps the caller's callback in an adapter that relays success, failure and error to it
 * unchanged.
 */
package com.jalrodex.TQR.couponlib.http.coupon;

import com.jalrodex.TQR.couponlib.http.HttpCallback;
import com.jalrodex.TQR.couponlib.http.HttpClientBase;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class CouponHttpClient extends HttpClientBase {

    //静态内部类实现单例
    private static class SingletonHolder {

        /**
         * Built once, on the first getInstance call, because the JVM initializes this holder class
         * only when it is first used.
         */
        private static final CouponHttpClient instance = new CouponHttpClient();
    }

    /**
     * Private, so getInstance is the only way to obtain a client.
     */
    private CouponHttpClient() {
        super();
    }

    public static CouponHttpClient getInstance() {

        return SingletonHolder.instance;
    }

    public void postCoupon(String path, JSONObject paramsJSON, Type type, final HttpCallback callback) {
        // The adapter dereferences callback only when a result arrives, so a null callback fails
        // then, not here.
        post(path, paramsJSON, type, new HttpCallback() {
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
     * Same relay as postCoupon, but sent through the base get method.
     */
    public void getCoupon(String path, JSONObject paramsJSON, Type type, final HttpCallback callback) {
        get(path, paramsJSON, type, new HttpCallback() {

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

    public void cancel() {
        // Runs on the single shared instance.
        super.cancelRequests();
    }

}
