/*
 * Shows the outcome of a WeChat Pay request in one of two screens, chosen by the static flag
 * PayConfig.isPurchase: a purchase result or a recharge result. onCreate picks the layout, creates
 * the IWXAPI with the app id from AppCleaner and hands it the launching intent. onNewIntent hands
 * it any later intent. The SDK then calls onResp, which sets the status text and icon. Each branch
 * of onResp touches only the views bound by the same branch of onCreate, so PayConfig.isPurchase
 * must hold the same value between those two calls.
 */
package com.fenvolin.jalrodexBus.wxapi;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.jalrodexBus.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zt.paymodule.activity.BasePayActivity;
import com.zt.paymodule.activity.TakeBusNewActivity;
import com.zt.paymodule.activity.JalrodexCardPackActivity;
import com.zt.paymodule.config.PayConfig;
import com.zt.paymodule.util.RidingCodeManager;
import com.zt.publicmodule.core.activity.ActivityStack;
import com.zt.publicmodule.core.net.ImageLoader;
import com.zt.publicmodule.core.util.AppCleaner;

public class WXPayEntryActivity extends BasePayActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    private IWXAPI wxApi;
    /**
     * Bound only in initViews, which runs only in purchase mode.
     */
    private TextView resultTv;
    /**
     * This field and rechargeValueTv are bound only in recharge mode.
     */
    private TextView rechargeTv;
    private TextView rechargeValueTv;

    /**
     * Loads the coupon image from PayConfig.iconUrl and hides the count detail row. It also wires
     * both confirm controls to the same action.
     */
    private void initViews() {
        RoundedImageView couponIv = (RoundedImageView) findViewById(R.id.iv_coupon);
        ImageLoader.loadImage(this, PayConfig.iconUrl, couponIv);
        findViewById(R.id.rel_count_detail).setVisibility(View.GONE);
        findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WXPayEntryActivity.this, JalrodexCardPackActivity.class);
                // With NO_HISTORY the card pack screen is not kept on the back stack once the user
                // navigates away from it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                // Closes this result screen so it does not sit behind the card pack.
                finish();
            }
        });
        findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WXPayEntryActivity.this, JalrodexCardPackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                finish();
            }
        });
        resultTv = (TextView) findViewById(R.id.tv_result);
    }


    @Override
    protected void onSaveAction() {
        Intent startIntent = new Intent();
        startIntent.setClass(WXPayEntryActivity.this, TakeBusNewActivity.class);
        // CLEAR_TOP closes any activities above an existing TakeBusNewActivity in the task and
        // brings that instance forward, instead of stacking a new one.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startIntent);
        finish();
        super.onSaveAction();
    }

    @Override
    protected void onTitleAction(int action) {
        // In purchase mode the title action calls ActivityStack.finishAllExcept() and skips the
        // default handling; onBackPressed below does the same for the back key.
        if (PayConfig.isPurchase) {
            ActivityStack.getInstance().finishAllExcept();
            return;
        }
        super.onTitleAction(action);
    }

    @Override
    public void onBackPressed() {
        if (PayConfig.isPurchase) {
            ActivityStack.getInstance().finishAllExcept();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PayConfig.isPurchase) {
            setContentView(R.layout.activity_purchase_result);
            showTitle("购买结果");
            initViews();
        } else {
            setContentView(R.layout.activity_wx_payment);
            updateTitleWithColor(false, "充值结果", "完成", R.color.orange);
            // These views exist only in the recharge layout.
            rechargeTv = (TextView) findViewById(R.id.recharge_tv);
            rechargeValueTv = (TextView) findViewById(R.id.recharge_value);
        }
        wxApi = WXAPIFactory.createWXAPI(this, AppCleaner.getWxAppId(this));
        // The SDK parses the intent and dispatches the result to onReq or onResp on this handler.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newest intent so later getIntent() calls return it rather than the launching
        // one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests are ignored; only payment responses change the screen.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // The same errCode is logged under two tags.
        Log.e("MicroMsg.SDKSample", "onPayFinish, errCode = " + resp.errCode);
        Log.e("onResp", "onPayFinish, errCode = " + resp.errCode);
        if (PayConfig.isPurchase) {

            // Only pay responses are handled. Any other response type leaves the purchase screen
            // as laid out.
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                // Only cancel, success and communication error are matched. Any other errCode
                // leaves the text, icon and button states unchanged.
                if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    resultTv.setText("支付取消");
                    Drawable drawable = getResources().getDrawable(R.drawable.recharge_failed);
                    // setCompoundDrawables draws using the drawable's own bounds, so the bounds
                    // are set to its minimum size first; without them the icon would have no size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    resultTv.setCompoundDrawables(null, drawable, null, null);
                    // Both confirm controls are disabled on cancel or failure, so the card pack
                    // can only be opened after a success.
                    findViewById(R.id.tv_yes).setEnabled(false);
                    findViewById(R.id.bt_yes).setEnabled(false);
                } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    resultTv.setText("支付成功");
                    Drawable drawable = getResources().getDrawable(R.drawable.buy_success);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    resultTv.setCompoundDrawables(null, drawable, null, null);
                    findViewById(R.id.tv_yes).setEnabled(true);
                    findViewById(R.id.bt_yes).setEnabled(true);
                    // The coupon-bought event is posted only on success.
                    RidingCodeManager.postCouponBuySucEvent();
                } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                    resultTv.setText("支付失败");
                    Drawable drawable = getResources().getDrawable(R.drawable.recharge_failed);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    resultTv.setCompoundDrawables(null, drawable, null, null);
                    findViewById(R.id.tv_yes).setEnabled(false);
                    findViewById(R.id.bt_yes).setEnabled(false);
                }

            }
        } else {
            //此处显示充值额
            rechargeValueTv.setText(PayConfig.rechargeValue);
            // The recharge amount above is shown for every response. The status text that follows
            // is set only for pay responses, and a success uses recharge_success rather than
            // buy_success.
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    rechargeTv.setText("支付取消");
                    Drawable drawable = getResources().getDrawable(R.drawable.recharge_failed);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    rechargeTv.setCompoundDrawables(null, drawable, null, null);
                } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    rechargeTv.setText("支付成功");
                    Drawable drawable = getResources().getDrawable(R.drawable.recharge_success);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    rechargeTv.setCompoundDrawables(null, drawable, null, null);
                } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                    rechargeTv.setText("支付失败");
                    Drawable drawable = getResources().getDrawable(R.drawable.recharge_failed);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    rechargeTv.setCompoundDrawables(null, drawable, null, null);
                }

            }
        }
    }
}
