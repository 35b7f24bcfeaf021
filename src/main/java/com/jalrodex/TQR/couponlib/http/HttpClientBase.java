/*
 * Sends JSON requests to the coupon server through OkGo and turns each reply into one call on an
 * HttpCallback. post and get first check the active network through the Context taken at
 * construction. When offline they report onError at once; otherwise they tag the request with the
 * shared REQUEST_TAG so cancelRequests can drop it. Transport failures go to handleError and HTTP
 * replies go to handleSuccess, which reads msg.code in the JSON body to choose between onSuccess
 * and onFailed.
 */
package com.jalrodex.TQR.couponlib.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.jalrodex.TQR.couponlib.util.CouponCode;
import com.belrifen.lib.util.ParamUtils;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientBase {
    /**
     * Coupon server base, a setting: every path is appended to it.
     */
    public static String baseUrl = "http://203.0.113.10:8090/marketing";

    /**
     * Fixed once when the class loads and shared by every instance, so cancelRequests drops
     * in-flight requests started by any HttpClientBase, not only this one.
     */
    public static final long REQUEST_TAG = System.currentTimeMillis();
    private Context context;
    public HttpClientBase(){
        // Taken from the CouponCode singleton, which must already hold a context: getNetworkInfo
        // dereferences this field before every request.
        context = CouponCode.getInstance().getContext();
    }

    public void cancelRequests() {
        OkGo.getInstance().cancelTag(REQUEST_TAG);
    }

    /**
     * Picks a fixed Chinese message by exception class, checked in this order, and falls back to
     * the exception's own message; the result always goes to onError.
     */
    public void handleError(Response<String> response,HttpCallback callback) {
        Throwable exception = response.getException();
        String errorMsg;
        if(exception instanceof HttpException){
            errorMsg = "网络异常，请检查您的网络状态";
        }else if(exception instanceof SocketTimeoutException){
            errorMsg = "网络超时，请检查您的网络状态";
        }else if(exception instanceof ConnectException){
            errorMsg = "网络中断，请检查您的网络状态";
        }else if(exception instanceof UnknownError){
            errorMsg = "未知错误";
        }else{
            errorMsg = exception.getMessage();
        }
        callback.onError(errorMsg);
    }

    public void handleSuccess(Response<String> response, HttpCallback callback, Type type, boolean dataTransaction){
        // Only an HTTP 200 reply is examined; for any other code this method calls no callback.
        if(200 == response.code()){
            String responseStr = response.body();
            Object model = responseStr;
            if(!TextUtils.isEmpty(responseStr)){
                try{
                    JSONObject resutltJSON = new JSONObject(responseStr);
                    // Success means msg.code equals "00000". A body without a msg object throws
                    // JSONException and lands in onError below, while any other code sends
                    // msg.message to onFailed.
                    if("00000".equals(resutltJSON.getJSONObject("msg").getString("code"))){
                        // With dataTransaction false the raw body string is delivered; both post
                        // and get pass true, so their callers receive the body parsed into type.
                        if(dataTransaction){
                            model = ParamUtils.fromJson(responseStr,type);
                        }
                        callback.onSuccess(model);
                    }else{
                        callback.onFailed(resutltJSON.getJSONObject("msg").getString("message"));
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    callback.onError(e.getMessage());
                }
            }else{
                // An empty or null body under a 200 reply counts as an error, not as a
                // server-reported failure.
                callback.onError("未知错误");
            }
        }
    }

    public void post(String path,JSONObject paramsJSON,Type type,HttpCallback callback){
        // Offline is reported synchronously through onError before any request is built, so the
        // callback can fire before post returns.
        if(isNetworkAvailable()){
            OkGo.<String>post(baseUrl + path)
                    .tag(REQUEST_TAG)
                    .upJson(paramsJSON)
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Response<String> response) {
                            handleError(response,callback);
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            handleSuccess(response,callback,type,true);
                        }
                    });
        }else{
            callback.onError("网络连接失败");
        }
    }

    public void get(String path,JSONObject paramsJSON,Type type,HttpCallback callback){
        if(isNetworkAvailable()){
            // GET carries its parameters in the query string, so the JSON object is converted to a
            // name-to-value map for OkGo's params.
            Map<String,String> paramsMap = ParamUtils.fromJson(paramsJSON.toString(),HashMap.class);
            OkGo.<String>get(baseUrl + path)
                    .tag(REQUEST_TAG)
                    .cacheMode(CacheMode.DEFAULT)
                    .params(paramsMap)
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Response<String> response) {
                            handleError(response,callback);
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            // Every successful body is logged at error level under the coupon_http
                            // tag before it is handled.
                            Log.e("coupon_http",response.body());
                            handleSuccess(response,callback,type,true);
                        }
                    });
        }else{
            callback.onError("网络连接失败");
        }
    }

    /**
     * 判断是否有网络连接
     */
    public boolean isNetworkAvailable() {
        NetworkInfo info = getNetworkInfo(); // 获取网络状态
        // True only when an active network exists and reports connected; a null from
        // getActiveNetworkInfo counts as offline.
        if (info != null && info.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前活动网络信息
     */
    public NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo(); // 获取网络状态
    }
}
