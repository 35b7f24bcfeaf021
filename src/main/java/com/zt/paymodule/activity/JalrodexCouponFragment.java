/*
 * Coupon and riding-code panel shown as a fragment. loadCoupons fetches the user's coupon list and
 * branches on the returned status. One status shows the coupons and enters state 10; the other
 * shows an optional icon and enters state 11; both then call loadAccountInfo. loadAccountInfo uses
 * the cached pay mode or fetches account info, and refreshByState then turns state 10 into a
 * redeem QR for the selected coupon and state 11 into the user's own QR code. These steps share
 * the state field, the CouponPanel and viewReady, and EventBus messages and activity results start
 * them again.
 */
package com.zt.paymodule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalrodex.TQR.accountcodelib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.belrifen.lib.model.body.AccountInfoBody;
import com.jalrodex.TQR.couponlib.api.BodyCallBack;
import com.jalrodex.TQR.couponlib.model.bo.ResultData;
import com.jalrodex.TQR.couponlib.model.vo.CouponListOrIconBody;
import com.zt.paymodule.R;
import com.zt.paymodule.coupon.CouponManager;
import com.zt.paymodule.net.PayConstants;
import com.zt.paymodule.util.AccountCache;
import com.zt.paymodule.util.RidingCodeManager;
import com.zt.paymodule.coupon.CouponPanel;
import com.zt.publicmodule.core.model.ClientEvent;
import com.zt.publicmodule.core.util.ConfigReader;
import com.zt.publicmodule.core.util.ScreenUtil;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JalrodexCouponFragment extends BaseFragment {
    private CouponPanel fragmentView;
    /**
     * Drives refreshByState: 0 before any load, 9001 while coupons load, 10 for coupon redemption
     * and 11 for the account QR code. Only 10 and 11 lead to a refresh.
     */
    private int state = 0;
    /**
     * Set on the main thread from a successful account-info call, even when the panel has already
     * been released.
     */
    private AccountInfoBody accountInfo;

    /**
     * Becomes true once onCreateView has built the panel, so loadCoupons cannot reach a null
     * fragmentView before that.
     */
    private boolean viewReady = false;

    private void setBrightness(Activity activity, float brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }

    private String getPublicKey() {
        return ConfigReader.getString(getContext(), PayConstants.publicKeyName);
    }

    private void showError() {
        // Skipped when the fragment has no activity. The runnable checks fragmentView again
        // because the view may be destroyed before it runs.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fragmentView == null) {
                        return;
                    }
                    fragmentView.showError();
                }
            });
        }
    }

    public void loadCoupons() {
        if (!viewReady) {
            return;
        }
        state = 9001;
        // The no-login overlay is shown instead of loading. state has already been set to 9001, so
        // a later refreshByState does nothing.
        if (!UserPreferences.getInstance().isLogin()) {
            fragmentView.setNoLoginVisibility(View.VISIBLE);
            return;
        }
        fragmentView.setNoLoginVisibility(View.GONE);
        fragmentView.showLoading();
        CouponManager.getInstance().getCouponApi().queryCouponListOrIcon(UserPreferences.getInstance().getUserId(), new BodyCallBack<ResultData<CouponListOrIconBody>>() {
            @Override
            public void onSuccess(final ResultData<CouponListOrIconBody> entity) {
                // A null entity or null data shows the error. Otherwise the status picks the mode,
                // and any status other than the two channel types does nothing further.
                if (entity != null && entity.getData() != null) {
                    final List<CouponListOrIconBody> list = entity.getData().getList();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (fragmentView == null) {
                                    return;
                                }
                                if (TextUtils.equals(entity.getData().getStatus(), PayConstants.channelTypeOne)) {
                                    if (list != null && list.size() > 0) {
                                        fragmentView.showCoupons(list);
                                        // state is set before loadAccountInfo because that call
                                        // may go straight to refreshByState, which needs 10 to
                                        // redeem the current coupon.
                                        state = 10;
                                        loadAccountInfo();
                                    } else {
                                        fragmentView.showError();
                                    }
                                } else if (TextUtils.equals(entity.getData().getStatus(), PayConstants.channelTypeTwo)) {
                                    // The icon appears only when the first entry has a non-empty
                                    // icon URL; the account QR state is entered either way.
                                    if (list != null && list.size() > 0 && !TextUtils.isEmpty(list.get(0).getIconUrl())) {
                                        fragmentView.showPublicImage(list.get(0).getIconUrl(), list.get(0).getIconJumpUrl());
                                    }
                                    switchToAccountState();
                                }
                            }
                        });
                    }
                } else {
                    showError();
                }
            }

            @Override
            public void onFailed(String message) {
                showError();
            }

            @Override
            public void onError(String errorMsg) {
                showError();
            }
        });
    }

    public void redeemCoupon(String id) {
        // An empty id returns before sliding is disabled, so the panel stays interactive.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        fragmentView.disableSlide();
        new RidingCodeManager.CouponQrCodeTask(getActivity(), fragmentView, getPublicKey()).execute(id);
    }

    public void switchToAccountState() {
        state = 11;
        loadAccountInfo();
    }

    public void loadAccountInfo() {

        // Resets the panel error code to 0 first. With a non-empty cached pay mode, no network
        // call is made and the refresh runs at once; otherwise account info is fetched.
        fragmentView.setErrorCode(0);
        String payMode = AccountCache.getInstance(getActivity()).getPayMode();
        if (!TextUtils.isEmpty(payMode)) {
            refreshByState();
            return;
        }

        AccountCode.getInstance(getActivity().getApplicationContext()).getAccountInfo(UserPreferences.getInstance().getUserId(), new OnAccountCodeListener() {
            @Override
            public void onFail(String resultCode, String resultMsg) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (fragmentView == null) {
                                return;
                            }
                            // Any failure shows error state 17 on the main thread, as long as the
                            // fragment is attached and the panel still exists.
                            fragmentView.showErrorState(17);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String resultCode, String resultMsg, final Object body) {
                // A success body that is null or not an AccountInfoBody is dropped and the UI does
                // not change.
                if (body != null && body instanceof AccountInfoBody) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                accountInfo = (AccountInfoBody) body;
                                if (fragmentView == null) {
                                    return;
                                }
                                fragmentView.handleAccountInfo(accountInfo);
                            }
                        });
                    }
                }
            }
        });
    }

    public void showCouponCode() {
        RidingCodeManager.generateSelfQrCode(getActivity(), fragmentView);
    }

    public void refreshByState() {
        // For example, after a coupon list loads under the first channel type, state is 10 and the
        // currently selected coupon id is redeemed. With state 0 or 9001, nothing happens.
        if (state == 11) {
            showCouponCode();
        } else if (state == 10) {
            redeemCoupon(fragmentView.getCurrentCouponId());
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Runs on the main thread. Each message acts only when its object is Boolean true, and the
     * first matching message returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleClientEvent(ClientEvent event) {
        if (TextUtils.equals(event.getMsg(), "refresh_coupon_buy_suc")
                && event.getObj() instanceof Boolean && (boolean) event.getObj()) {
            loadCoupons();
            return;
        }

        if (TextUtils.equals(event.getMsg(), "user_log_out")
                && event.getObj() instanceof Boolean && (boolean) event.getObj()) {
            // Logout only shows the no-login overlay; state and the shown content stay as they
            // are.
            fragmentView.setNoLoginVisibility(View.VISIBLE);
            return;
        }

        if (TextUtils.equals(event.getMsg(), "refresh_coupon_qrcode")
                && event.getObj() instanceof Boolean && (boolean) event.getObj()) {
            loadAccountInfo();
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9001 reloads the coupon list; every other code runs the account-info step
        // again.
        if (requestCode == 9001) {
            loadCoupons();
        } else {
            loadAccountInfo();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The check avoids registering the same fragment twice when its view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Sets full brightness and FLAG_SECURE, which keeps the window out of screenshots.
        // onHiddenChanged undoes and reapplies both.
        setBrightness(getActivity(), 1f);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        View fragmentMain = null;
        if (ScreenUtil.isLongScreen()) {
            // Inflated without a parent; the returned view is attached by the fragment framework.
            fragmentMain = inflater.inflate(R.layout.fragment_jalrodex_coupon_long, null, false);
        } else {
            fragmentMain = inflater.inflate(R.layout.fragment_jalrodex_coupon, null, false);
        }
        // The panel must exist and viewReady must be true before loadCoupons runs, otherwise
        // loadCoupons returns at once.
        fragmentView = new CouponPanel(this, fragmentMain);
        viewReady = true;
        loadCoupons();
        return fragmentMain;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the panel makes pending main-thread runnables return early. Unregistering stops
        // events from reaching a fragment that has no view.
        if (fragmentView != null) {
            fragmentView.release();
            fragmentView = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, system brightness is restored and FLAG_SECURE is cleared; when shown again,
        // the settings from onCreateView are reapplied.
        if (hidden) {
            setBrightness(getActivity(), WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            setBrightness(getActivity(), 1f);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
