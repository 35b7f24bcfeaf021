/*
 * Drives riding-code generation by pairing the RidingCode library with the server's selfAuth call.
 * Each step asks RidingCode for a sign body, sends it to selfAuth, then gives the server's sign
 * back to RidingCode to update key data, update card issuer data, or apply a coupon code. The
 * bus-code flow runs generateSelfQrCode, then SelfQrCodeTask. Depending on the result code, it
 * goes on to refreshAndShowCode (key), then updateCardIssuerAndAuth (card issuer), then
 * generateSelfQrCode again. Outcomes reach AliInsideTakeBusCallback as numeric states or reach
 * CouponDetailView.
 */
package com.zt.paymodule.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.jalrodex.TQR.ridingcodelib.OnRidingCodeListener;
import com.jalrodex.TQR.ridingcodelib.RidingCode;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.belrifen.lib.model.info.ResultRidingCode;
import com.zt.paymodule.coupon.AliInsideTakeBusCallback;
import com.zt.paymodule.coupon.CouponDetailView;
import com.zt.paymodule.net.PayConstants;
import com.zt.paymodule.net.PayRequestManager;
import com.zt.paymodule.net.response.SelfAuthResponse;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.model.ClientEvent;
import com.zt.publicmodule.core.net.BaseCallback;
import com.zt.publicmodule.core.util.ConfigReader;
import com.zt.publicmodule.core.util.UserPreferences;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class RidingCodeManager {

    /**
     *  更新数据到RidingCode server中
     */
    public static void refreshKeyData() {
        // Uses the application context so it can run with no activity. It returns without doing
        // anything when there is no user id or no configured public key.
        final Context context = AppContext.getApplication();
        final String publicKey = ConfigReader.getString(context, PayConstants.publicKeyName);
        if (TextUtils.isEmpty(UserPreferences.getInstance().getUserId()) || TextUtils.isEmpty(publicKey)) {
            return;
        }

        // The sign body is built synchronously on the calling thread. Its sign param data is kept
        // for the second step, which combines it with the server's sign in updateKeyData.
        final ResultDataInfo keyInfo = RidingCode.getInstance(context)
                .updateKeySignBodyData(UserPreferences.getInstance().getUserId(), publicKey);
        PayRequestManager.getInstance().selfAuth(
                keyInfo.getSignBodyData(), new BaseCallback<SelfAuthResponse>() {
                    @Override
                    public void onSuccess(SelfAuthResponse data) {
                        RidingCode.getInstance(context).updateKeyData(keyInfo.getSignParamData(), data.getSign(), publicKey, new OnRidingCodeListener() {
                            @Override
                            public void onSuccess(String resultCode, String resultMsg, String signKey) {
                                Log.d("Zifaka", "updateKeySignBodyData.end" + new Date().toString());
                                // Only "00000" together with a non-empty signKey goes on to the
                                // card issuer refresh. A failed update or a selfAuth error ends
                                // the chain with nothing reported.
                                if ("00000".equals(resultCode) && !TextUtils.isEmpty(signKey)) {
                                    // 再更新卡段信息
                                    refreshCardIssuerSilently();
                                }
                            }

                            @Override
                            public void onFail(String resultCode, String resultMsg) {

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e, String message) {

                    }
                });
    }

    /**
     * Fetches the riding code off the main thread and handles the result in onPostExecute on the
     * main thread. The activity is held only weakly. Each instance handles one result, after which
     * it clears its reference and callback.
     */
    static class SelfQrCodeTask extends AsyncTask {

        private WeakReference<Activity> activityRef;
        private AliInsideTakeBusCallback payCallback;

        SelfQrCodeTask(Activity activity, AliInsideTakeBusCallback payCallback) {
            activityRef = new WeakReference<Activity>(activity);
            this.payCallback = payCallback;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return riseInBackground(objects);
        }

        protected ResultRidingCode riseInBackground(Object... objects) {
            // The activity may already have been collected here, in which case getInstance
            // receives null.
            return RidingCode.getInstance(activityRef.get())
                    .riseRidingCode(UserPreferences.getInstance().getUserId());
        }

        @Override
        protected void onPostExecute(Object ret) {
            onRiseResult((ResultRidingCode) ret);
        }

        protected void onRiseResult(ResultRidingCode riseCodeResult) {
            // When the activity is gone, finishing or destroyed, the result is dropped and the
            // callback is never told.
            if (activityRef.get() == null || activityRef.get()
                    .isFinishing() || activityRef.get().isDestroyed()) {
                return;
            }
            // A non-empty code is shown directly; otherwise the result code chooses the recovery
            // path.
            String ridingCode = riseCodeResult.getRidingCode();
            if (!TextUtils.isEmpty(ridingCode)) {
                payCallback.showRidingCode(ridingCode);
            } else {
                handleResultCode(riseCodeResult);
            }
            // Clearing is safe for the follow-up flows: handleResultCode already passed them the
            // activity and callback, and their listeners hold those as final captures.
            activityRef.clear();
            payCallback = null;
        }

        private void handleResultCode(ResultRidingCode riseCodeResult) {
            String code = riseCodeResult.getResultCode();
            Log.d("nick", "genAndShowSelfQrCode code = " + code);
            // Traced cases: "00012" or "00010" go to updateCardIssuerAndAuth; "00013", "00005" or
            // "00004" go to refreshAndShowCode; any other non-empty code is logged and gives state
            // 1000; an empty code gives state 12.
            if (!TextUtils.isEmpty(code)) {
                if (!payCallback.isQrRequestAllowed()) {
                    payCallback.refreshQrCode();
                }
                if ("00012".equals(code)) {
                    updateCardIssuerAndAuth(this.activityRef.get(), this.payCallback);
                } else if ("00013".equals(code) || "00005".equals(code)) {
                    refreshAndShowCode(activityRef.get(), this.payCallback);
                } else if ("00010".equals(code)) {
                    updateCardIssuerAndAuth(activityRef.get(), this.payCallback);
                } else if ("00004".equals(code)) {
                    refreshAndShowCode(activityRef.get(), this.payCallback);
                } else {
                    // 默认 付款信息异常
                    Log.d("handleExceptionGen", code);
                    payCallback.setState(1000);
                }
            } else {
                payCallback.setState(12);
            }
        }
    }

    // 每次出码前更新卡段信息
    private static void updateCardIssuerAndAuth(final Activity activity, final AliInsideTakeBusCallback callback) {
        // Returns without telling the callback when no user id is stored.
        if (TextUtils.isEmpty(UserPreferences.getInstance().getUserId())) {
            return;
        }
        Log.d("Zifaka", "updateCardIssuerSignBodyData.begin" + new Date().toString());
        // Runs synchronously on the caller's thread, which is the main thread when reached from
        // onPostExecute or runOnUiThread.
        final ResultDataInfo cardInfo = RidingCode.getInstance(activity)
                .updateCardIssuerSignBodyData(UserPreferences.getInstance().getUserId());
        Log.d("Zifaka", "updateCardIssuerSignBodyData.end" + new Date().toString());
        // A 00003 code leads to returning the card; any other failure hides loading and shows
        // pay state 12.
        if ("00003".equals(cardInfo.getResultCode())) {
            callback.startReturnCard();
            callback.setState(12);
            return;
        }
        // Any result code other than "00000", or an empty sign body, ends the flow the same way as
        // the 00003 case.
        if (TextUtils.isEmpty(cardInfo.getResultCode()) || !"00000".equals(cardInfo.getResultCode()) || TextUtils.isEmpty(cardInfo.getSignBodyData())) {
            callback.startReturnCard();
            callback.setState(12);
            return;
        }

        // Read now but used only once the server's sign arrives, to update the card issuer data.
        final String publicKey = ConfigReader.getString(activity, PayConstants.publicKeyName);
        Log.d("Zifaka", "selfAuth.begin" + new Date().toString());
        PayRequestManager.getInstance().selfAuth(cardInfo.getSignBodyData(), new BaseCallback<SelfAuthResponse>() {
            @Override
            public void onSuccess(SelfAuthResponse data) {
                RidingCode.getInstance(activity.getApplicationContext()).updateCardIssuerData(cardInfo.getSignParamData(), data.getSign(),
                        publicKey, new OnRidingCodeListener() {
                            @Override
                            public void onSuccess(final String resultCode, String message, final String signkey) {
                                Log.d("Zifaka", "selfAuth.end" + new Date().toString());
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On success the sign key is saved in AccountCache,
                                            // and a new SelfQrCodeTask is started through
                                            // generateSelfQrCode. That task can route back here if
                                            // the result code is again "00012" or "00010".
                                            if ("00000".equals(resultCode) && !TextUtils.isEmpty(signkey)) {
                                                AccountCache.getInstance(activity).saveSignKey(signkey);
                                                RidingCodeManager.generateSelfQrCode(activity, callback);
                                            } else {
                                                callback.startReturnCard();
                                                callback.setState(12);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFail(final String resultCode, String resultMsg) {
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.startReturnCard();
                                            // startReturnCard runs first, and handleErrorKey then
                                            // turns the library's failure code into a state.
                                            RidingCodeManager.handleErrorKey(resultCode, callback);
                                        }
                                    });
                                }
                            }
                        });
            }

            @Override
            public void onError(Throwable e, String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.startReturnCard();
                        callback.setState(12);
                    }
                });
            }
        });
    }

    /**
     * Without a user id it reports state 10 instead of starting a task. Otherwise each call runs a
     * new task with no arguments.
     */
    public static void generateSelfQrCode(Activity activity, AliInsideTakeBusCallback callback) {
        if (TextUtils.isEmpty(UserPreferences.getInstance().getUserId())) {
            callback.startReturnCard();
            callback.setState(10);
            return;
        }

        new SelfQrCodeTask(activity, callback).execute();
    }

    // 更新密钥后再更新卡段信息
    public static void refreshAndShowCode(final Activity activity, final AliInsideTakeBusCallback callback) {
        // Unlike generateSelfQrCode, a missing user id ends this flow with no state reported.
        if (TextUtils.isEmpty(UserPreferences.getInstance().getUserId())) {
            return;
        }

        // When reached from handleResultCode, this isQrRequestAllowed check has already been made
        // once.
        if (!callback.isQrRequestAllowed()) {
            callback.refreshQrCode();
        }

        final String publicKey = ConfigReader.getString(activity, PayConstants.publicKeyName);
        // The key is updated first; on success updateCardIssuerAndAuth updates the card issuer and
        // then regenerates the code. The whole chain is two selfAuth round trips and a new task.
        final ResultDataInfo keyInfo = RidingCode.getInstance(activity)
                .updateKeySignBodyData(UserPreferences.getInstance().getUserId(), publicKey);
        PayRequestManager.getInstance().selfAuth(keyInfo.getSignBodyData(), new BaseCallback<SelfAuthResponse>() {
            @Override
            public void onSuccess(SelfAuthResponse data) {
                RidingCode.getInstance(activity).updateKeyData(keyInfo.getSignParamData(), data.getSign(), publicKey, new OnRidingCodeListener() {
                    @Override
                    public void onSuccess(final String resultCode, String message, final String signKey) {
                        Log.d("Zifaka", "updateKeySignBodyData.end" + new Date().toString());
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if ("00000".equals(resultCode) && !TextUtils.isEmpty(signKey)) {
                                        AccountCache.getInstance(activity).saveSignKey(signKey);
                                        RidingCodeManager.updateCardIssuerAndAuth(activity, callback);
                                    } else {
                                        callback.startReturnCard();
                                        callback.setState(12);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(final String resultCode, String resultMsg) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.startReturnCard();
                                RidingCodeManager.handleErrorKey(resultCode, callback);
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(Throwable e, String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.startReturnCard();
                        callback.setState(12);
                    }
                });
            }
        });
    }

    /**
     * Maps a key or card-issuer failure code to a state without calling startReturnCard, which
     * callers do beforehand. For example, "30055" gives 11, "20001" gives 1000 and "99992" gives
     * 12. An empty code gives 12, and an unlisted code is logged and gives 1000.
     */
    private static void handleErrorKey(String code, AliInsideTakeBusCallback callback) {
        if (!TextUtils.isEmpty(code)) {
            if ("30054".equals(code)) {
                callback.setState(14);
            } else if ("30055".equals(code)) {
                callback.setState(11);
            } else if ("30002".equals(code)) {
                callback.setState(15);
            } else if ("30052".equals(code)) {
                callback.setState(16);
            } else if ("20001".equals(code)) {
                callback.setState(1000);
            } else if ("00001".equals(code) || "00002".equals(code) || "00006".equals(code) || "99992".equals(code)) {
                callback.setState(12);
            } else {
                // 默认 提示付款失败异常
                Log.d("handleExceptionKey", code);
                callback.setState(1000);
            }
        } else {
            callback.setState(12);
        }
    }

    /**
     * 异步获取优惠券二维码CouponQrCodeTask
     * 使用弱引用Activity避免内存泄露
     */
    public static class CouponQrCodeTask extends AsyncTask {

        private WeakReference<Activity> activityRef;
        private CouponDetailView payCallback;
        /**
         * The same key goes into both applyCodeBodyData and applyNetCode, so both steps use one
         * public key.
         */
        private String publicKey;

        public CouponQrCodeTask(Activity activity, CouponDetailView payCallback, String publicKey) {
            activityRef = new WeakReference<Activity>(activity);
            this.payCallback = payCallback;
            this.publicKey = publicKey;
        }

        @Override
        protected Object doInBackground(Object[] data) {
            // The first execute() argument is the coupon id; a missing argument fails on
            // data[0]. The raw task hands its arguments over as an Object[], not a String[].
            return applyCodeInBackground((String) data[0]);
        }

        @Override
        protected void onPostExecute(Object ret) {
            onApplyResult((ResultDataInfo) ret);
        }

        /**
         * Declared with varargs, but only the first element is read as the coupon id.
         */
        protected ResultDataInfo applyCodeInBackground(String... couponId) {
            return RidingCode.getInstance(activityRef.get())
                    .applyCodeBodyData(UserPreferences.getInstance().getUserId(), publicKey,
                            couponId[0]);
        }

        /**
         * Runs on the main thread. Loading is shown only if it is not already showing, and the
         * sign body then goes to selfAuth before applyNetCode is asked for the code.
         */
        protected void onApplyResult(final ResultDataInfo resultDataInfo) {
            if (!this.payCallback.isLoading()) {
                this.payCallback.showLoading();
            }
            PayRequestManager.getInstance()
                    .selfAuth(resultDataInfo.getSignBodyData(),
                            new BaseCallback<SelfAuthResponse>() {

                                @Override
                                public void onSuccess(final SelfAuthResponse response) {
                                    Log.d("genCouponQrCode", "applyNetCodebg:"+ new Date());
                                    RidingCode.getInstance(activityRef.get())
                                            .applyNetCode(resultDataInfo.getSignParamData(),
                                                    response.getSign(), publicKey,
                                                    new OnRidingCodeListener() {

                                                        @Override
                                                        public void onSuccess(
                                                                final String resultCode,
                                                                String message, final String codeValue) {
                                                            Log.d("genCouponQrCode", "applyNetCodeed:"+ new Date());
                                                            // Like SelfQrCodeTask, the result is dropped once
                                                            // the activity has been collected.
                                                            final Activity activity = activityRef.get();
                                                            if (activity == null) {
                                                                return;
                                                            }
                                                            activity.runOnUiThread(new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    // Success requires the result code to equal
                                                                    // PayConstants.zeroCode and the code value to be
                                                                    // non-empty. That path shows the code without
                                                                    // calling onCodeRequestFinished. Every other path
                                                                    // calls onCodeRequestFinished after reporting the
                                                                    // error.
                                                                    if (TextUtils.equals(PayConstants.zeroCode, resultCode) && !TextUtils.isEmpty(codeValue)) {
                                                                        payCallback.showQrcode(codeValue);
                                                                    } else {
                                                                        if(!TextUtils.isEmpty(resultCode)){
                                                                            handleErrorCode(resultCode);
                                                                        } else {
                                                                            payCallback.showError();
                                                                        }
                                                                        payCallback.onCodeRequestFinished();
                                                                    }
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onFail(
                                                                final String resultCode,
                                                                String message) {
                                                            final Activity activity = activityRef.get();
                                                            if (activity == null) {
                                                                return;
                                                            }
                                                            activity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Unlike onSuccess, this always goes through
                                                                    // handleErrorCode. A null code matches no branch and
                                                                    // falls to the default, so it shows error code 1000.
                                                                    handleErrorCode(resultCode);
                                                                    payCallback.onCodeRequestFinished();
                                                                }
                                                            });

                                                        }
                                                    });
                                }

                                @Override
                                public void onError(Throwable throwable, String message) {
                                    final Activity activity = activityRef.get();
                                    if (activity == null) {
                                        return;
                                    }
                                    activity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            payCallback.showError();
                                            payCallback.onCodeRequestFinished();
                                        }
                                    });
                                }
                            });
        }

        /**
         * Hides loading before choosing the error. The mapping follows handleErrorKey with two
         * differences: "99992" is not listed, and an empty or null code falls to 1000 instead of
         * 12.
         */
        private void handleErrorCode(String resultCode) {
            payCallback.hideLoading();
            if("30054".equals(resultCode)) {
                payCallback.showErrorCode(14);
            } else if ("30055".equals(resultCode)) {
                payCallback.showErrorCode(11);
            } else if ("30002".equals(resultCode)) {
                payCallback.showErrorCode(15);
            } else if ("30052".equals(resultCode)) {
                payCallback.showErrorCode(16);
            } else if ("20001".equals(resultCode)) {
                payCallback.showErrorCode(1000);
            } else if (TextUtils.equals(resultCode, "00001") || TextUtils
                    .equals(resultCode, "00002") || TextUtils.equals(resultCode, "00006")) {
                payCallback.showErrorCode(12);
            } else {
                // 默认 提示付款失败异常
                payCallback.showErrorCode(1000);
            }
        }
    }

    // 通知刷新优惠券二维码
    public static void postRefreshCouponQrEvent() {
        // Posted on the default EventBus. Only the event name string separates this event from the
        // coupon-purchase event below.
        EventBus.getDefault().post(new ClientEvent("refresh_coupon_qrcode", true));
    }

    // 通知优惠券购买成功
    public static void postCouponBuySucEvent() {
        EventBus.getDefault().post(new ClientEvent("refresh_coupon_buy_suc", true));
    }

    /**
     * A card issuer refresh with no activity or callback, started from refreshKeyData. Every
     * outcome is only logged, and any result code other than "00000", or an empty sign body, stops
     * it before selfAuth is called.
     */
    private static void refreshCardIssuerSilently() {
        final Context context = AppContext.getApplication();
        final String publicKey = ConfigReader.getString(context, PayConstants.publicKeyName);
        if (TextUtils.isEmpty(UserPreferences.getInstance().getUserId())) {
            return;
        }
        final ResultDataInfo cardInfo = RidingCode.getInstance(context).updateCardIssuerSignBodyData(UserPreferences.getInstance().getUserId());
        if (TextUtils.isEmpty(cardInfo.getResultCode()) || !"00000".equals(cardInfo.getResultCode()) || TextUtils.isEmpty(cardInfo.getSignBodyData())) {
            return;
        }
        if ("00003".equals(cardInfo.getResultCode())) {
            return;
        }

        PayRequestManager.getInstance().selfAuth(cardInfo.getSignBodyData(), new BaseCallback<SelfAuthResponse>() {
            @Override
            public void onSuccess(SelfAuthResponse data) {
                RidingCode.getInstance(context).updateCardIssuerData(cardInfo.getSignParamData(), data.getSign(),
                        publicKey, new OnRidingCodeListener() {
                            @Override
                            public void onSuccess(final String resultCode, final String message, final String signkey) {
                                Log.d("selfAuthSuc", resultCode + "," + message);
                            }

                            @Override
                            public void onFail(final String resultCode, String resultMsg) {
                                Log.d("selfAuthErr", resultCode + "," + resultMsg);
                            }
                        });
            }

            @Override
            public void onError(Throwable e, String message) {
                // Logs the cardInfo object through its toString, not its result code.
                Log.d("selfAuthErr", cardInfo + "," + message);
            }
        });
    }


}
