/*
 * Each recharge method shows the view's loading state and asks the AccountCode SDK for a payment
 * order. On the SDK callback it posts hideLoading and the next step to the Activity's UI thread.
 * The type of the SDK data decides that step: an order String goes to AliPayHelper, a
 * CmbRechargeBody opens the bank page, and a WeChat URL is shown by the view. loadPayWays fetches
 * the available channels the same way and posts them to showPayWays. Errors become toasts: the
 * SDK's raw message for Alipay and WeChat, and a fixed tip for CMB.
 */
package com.zt.paymodule.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.belrifen.lib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.belrifen.lib.model.body.CmbRechargeBody;
import com.belrifen.lib.model.vo.PayWayVo;
import com.zt.paymodule.callback.PayCallbacks;
import com.zt.paymodule.model.PayInterface;
import com.zt.paymodule.pay.AliPayHelper;
import com.zt.paymodule.util.AppUtils;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;

import java.util.List;

/**
 * Starts account recharges through Alipay, CMB or WeChat H5 for the current user id. SDK
 * callbacks are posted back to the hosting Activity.
 */
public class RechargePresenter implements PayCallbacks.PaymentCallback {

    private static final String TAG = RechargePresenter.class.getSimpleName();

    private PayCallbacks.PaymentView view;
    private String userId;

    private Activity activity;
    private AccountCode accountCode;

    public RechargePresenter(PayCallbacks.PaymentView view) {
        accountCode = AccountCode.getInstance(AppContext.getApplication());
        userId = UserPreferences.getInstance().getUserId();
        this.view = view;
        // The view itself must be the Activity; the cast throws ClassCastException for any other
        // PaymentView.
        activity = (Activity) view;
    }

    @Override
    public void loadPayWays() {
        // A failure shows a fixed network-error toast, whatever code the SDK returns.
        accountCode.queryPayWay(userId, "", new OnAccountCodeListener() {
            @Override
            public void onFail(String resultCode, String resultMsg) {
                Log.e(TAG, "queryPayWay(): resultCode = " + resultCode + ", resultMsg" + resultMsg);
                showToast("获取充值渠道失败：网络错误");
            }

            @Override
            public void onSuccess(String resultCode, String resultMsg, Object data) {
                Log.d(TAG, "queryPayWay(): resultCode = " + resultCode + ", resultMsg" + resultMsg);

                // Data of any other type is ignored, leaving the view unchanged and with no toast.
                if (data instanceof PayWayVo) {
                    final List payWays = ((PayWayVo) data).getBody();

                    Log.d(TAG, "payWays' size = " + payWays.size());

                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.showPayWays(payWays);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void rechargeByAlipay(String amount) {
        // showLoading touches the view directly, without posting to the UI thread. The
        // hideLoading calls inside the callbacks are posted to the UI thread.
        view.showLoading();
        accountCode.rechargeAccount(userId, "", amount, new OnAccountCodeListener() {
            @Override
            public void onFail(String resultCode, String resultMsg) {
                Log.e(TAG, "rechargeAccountCmb(): resultCode = " + resultCode + ", resultMsg" + resultMsg);

                // The SDK's message is toasted as-is, and then loading is hidden.
                showToast(resultMsg);
                hideLoading();
            }

            @Override
            public void onSuccess(String resultCode, String resultMsg, Object data) {
                hideLoading();
                // The success data is read as the Alipay order string.
                String body = (String) data;
                payWithAlipay(body);
            }
        });
    }

    @Override
    public void rechargeByCmb(String amount, String returnUrl) {
        view.showLoading();
        accountCode.rechargeAccountCmb(userId, "", amount, returnUrl, new OnAccountCodeListener() {
            @Override
            public void onFail(String resultCode, String resultMsg) {
                Log.e(TAG, "rechargeAccountCmb(): resultCode = " + resultCode + ", resultMsg" + resultMsg);

                hideLoading();
                // CMB failures go through showRechargeError, which replaces the SDK message with a
                // fixed tip.
                showRechargeError(resultCode, resultMsg);
            }

            @Override
            public void onSuccess(String resultCode, String resultMsg, Object data) {
                Log.d(TAG, "rechargeAccountCmb(): resultCode = " + resultCode + ", resultMsg" + resultMsg);

                hideLoading();

                if (data instanceof CmbRechargeBody) {
                    final CmbRechargeBody body = (CmbRechargeBody) data;
                    // When AppUtils.isAppAvailable is true, pageInfo is opened as an ACTION_VIEW
                    // URI for another app to handle; otherwise the view shows the H5 page with
                    // both the H5 URL and pageInfo. startActivity here is called straight from the
                    // SDK callback, not posted.
                    if (AppUtils.isAppAvailable(AppContext.getApplication().getApplicationContext())) {
                        String pageInfo = body.getPageInfo();
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(pageInfo));
                        intent.setAction(Intent.ACTION_VIEW);
                        activity.startActivity(intent);
                    } else {
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.showCmbPayPage(body.getH5url(), body.getPageInfo());
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    public void rechargeByWeChatH5(String amount) {
        view.showLoading();
        accountCode.rechargeAccountWeiXinH5(userId, "", amount, new OnAccountCodeListener() {
            @Override
            public void onFail(String resultCode, String resultMsg) {
                Log.e(TAG, "rechargeAccountWeixin(): resultCode = " + resultCode + ", resultMsg" + resultMsg);

                showToast(resultMsg);
                hideLoading();
            }

            @Override
            public void onSuccess(String resultCode, String resultMsg, Object data) {
                hideLoading();
                // The success data is read as the pay page URL.
                String payUrl = (String) data;
                showPayUrl(payUrl);
            }
        });
    }

    private void showRechargeError(String resultCode, String resultMsg) {
        // Only "30268" gets its own tip, asking the user to complete real-name verification first;
        // every other code keeps the default retry text.
        String tip = "充值失败，请重试";
        switch (resultCode) {
            case "30268":
                tip = "未实名认证，请先实名";
                break;
            default:
                break;
        }

        showToast(tip);
    }

    private void showToast(final String toast) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(toast);
            }
        });
    }

    private void hideLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.hideLoading();
            }
        });
    }

    private void showPayUrl(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.showWeChatPayPage(url);
            }
        });
    }

    private void payWithAlipay(final String orderInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new helper is built for each payment on the UI thread. Success finishes the
                // view, while failure leaves the user on the page with no message.
                AliPayHelper payHelper = new AliPayHelper(activity);
                payHelper.pay(orderInfo, new PayInterface() {

                    @Override
                    public void onSuccess() {
                        view.finishView();
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            }
        });
    }
}
