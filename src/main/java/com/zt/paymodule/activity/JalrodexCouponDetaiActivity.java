/*
 * Shows the detail of one coupon group and its redeem QR code. start() passes a group id and a
 * status as extras, and onCreate reads them and builds a CouponDetailPresenter. It then calls
 * loadCouponDetail, which queries the coupon API and gives the first entry to the presenter.
 * requestCouponStatus turns that stored coupon into a QR code task, and it runs again when a
 * result with request code 8001 arrives. Each async callback first checks that the presenter is
 * still set, because onDestroy detaches and clears it.
 */
package com.zt.paymodule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.jalrodex.TQR.couponlib.api.BodyCallBack;
import com.jalrodex.TQR.couponlib.model.bo.ResultData;
import com.jalrodex.TQR.couponlib.model.vo.CouponCommonDetailBody;
import com.zt.paymodule.R;
import com.zt.paymodule.coupon.CouponManager;
import com.zt.paymodule.net.PayConstants;
import com.zt.paymodule.util.RidingCodeManager;
import com.zt.paymodule.coupon.CouponDetailPresenter;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.util.ConfigReader;
import com.zt.publicmodule.core.util.ScreenUtil;
import com.zt.publicmodule.core.util.UserPreferences;

public class JalrodexCouponDetaiActivity extends BaseActivity {
    /**
     * onCreate overwrites this with the "status" extra, which falls back to 0, so 11 only holds
     * before onCreate runs.
     */
    private int status = 11;
    private String groupId;
    /**
     * Holds the first entry of the last successful detail response and stays null until then;
     * requestCouponStatus does nothing while it is null.
     */
    private CouponCommonDetailBody coupon = null;
    private CouponDetailPresenter detailView;

    public static void start(Activity context, String groupId, int status) {
        Intent intent = new Intent(context, JalrodexCouponDetaiActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    private String getPublicKey() {
        return ConfigReader.getString(this, PayConstants.publicKeyName);
    }

    private void showError() {
        // The runnable checks detailView again because the activity may be destroyed between the
        // post and the run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (detailView == null) {
                    return;
                }
                detailView.showError();
            }
        });
    }

    public void setBrightness(Activity activity, float brightness) {

        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Takes a level from 0 to 1, or BRIGHTNESS_OVERRIDE_NONE to give control back to the
        // system setting.
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }

    public void loadCouponDetail() {
        // When the user is logged out or no group id was passed, this returns before the waiting
        // state is shown, so the page stays empty.
        if (!UserPreferences.getInstance().isLogin() || TextUtils.isEmpty(groupId)) {
            return;
        }

        detailView.showWaiting();
        CouponManager.getInstance().getCouponApi().queryGroupTemplateInfo(UserPreferences.getInstance().getUserId(), groupId,
                new BodyCallBack<ResultData<CouponCommonDetailBody>>() {
                    @Override
                    public void onSuccess(ResultData<CouponCommonDetailBody> entity) {
                        if (detailView == null) {
                            return;
                        }
                        // Only a non-empty list counts as success. A null entity, data or list, or
                        // an empty list, is handled like a failed call: setNeedLoadDetail(true)
                        // marks the detail for reloading.
                        if (entity != null && entity.getData() != null && entity.getData().getList() != null && entity.getData().getList().size() > 0) {
                            coupon = entity.getData().getList().get(0);
                            detailView.showCouponDetail(coupon);
                            detailView.dismissWaiting();
                        } else {
                            detailView.setNeedLoadDetail(true);
                            showError();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        if (detailView == null) {
                            return;
                        }
                        detailView.setNeedLoadDetail(true);
                        showError();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (detailView == null) {
                            return;
                        }
                        detailView.setNeedLoadDetail(true);
                        showError();
                    }
                });

    }

    public int getStatus() {
        return status;
    }

    public void requestCouponStatus() {
        if (coupon == null) {
            return;
        }

        if (TextUtils.isEmpty(coupon.getCouponId())) {
            return;
        }

        // Runs only when a coupon with a non-empty id is loaded. The presenter is paused before
        // the QR task starts, and the task gets the public key read from config.
        detailView.onPause();
        new RidingCodeManager.CouponQrCodeTask(this, detailView, getPublicKey()).execute(coupon.getCouponId());
        detailView.showQrcodeCoupon(coupon);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 8001 refreshes the QR code; any other result is ignored.
        if (requestCode == 8001) {
            requestCouponStatus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ScreenUtil.isLongScreen()) {
            setContentView(R.layout.activity_jalrodex_coupon_detail_long);
        } else {
            setContentView(R.layout.activity_jalrodex_coupon_detail);
        }
        setTitle(com.zt.paymodule.R.string.detail);
        // The extras must be read and the presenter created before loadCouponDetail, because it
        // reads groupId and calls detailView.
        status = getIntent().getIntExtra("status", 0);
        groupId = getIntent().getStringExtra("groupId");
        detailView = new CouponDetailPresenter(this);

        loadCouponDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detailView.detach();
        // With the field cleared after detach, any callback that arrives later returns early
        // instead of reaching the detached presenter.
        detailView = null;
    }
}
