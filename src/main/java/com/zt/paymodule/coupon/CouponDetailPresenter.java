/*
 * Drives the coupon detail screen of its host activity. It resolves every view once at
 * construction, wires click handlers, and moves between a status panel, a QR-code panel, a loading
 * overlay and two error panels by toggling their visibility. Network work is handed back to the
 * activity through loadCouponDetail and requestCouponStatus, and results come back through the
 * CouponDetailView callbacks such as showQrcode, showError and showErrorCode. Two fields are
 * shared between handlers: errorCode, which showErrorCode writes and onRetryClick reads to pick an
 * action, and needLoadDetail, which decides what the refresh icon reloads. Opening the QR panel
 * raises brightness and sets FLAG_SECURE, and the return link undoes both.
 */
package com.zt.paymodule.coupon;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalrodex.TQR.couponlib.model.vo.CouponCommonDetailBody;
import com.zt.paymodule.R;
import com.zt.paymodule.activity.PayWithNoPassActivity;
import com.zt.paymodule.activity.RechargeActivity;
import com.zt.paymodule.activity.TakeBusRecordActivity;
import com.zt.paymodule.activity.WithDrawResultActivity;
import com.zt.paymodule.activity.JalrodexCouponDetaiActivity;
import com.zt.paymodule.net.PayConstants;
import com.zt.paymodule.util.QrCodeBitmaps;
import com.zt.publicmodule.core.net.ImageLoader;
import com.zt.publicmodule.core.util.DateUtils;
import com.zt.publicmodule.core.util.ScreenUtil;
import com.zt.publicmodule.core.widget.DialogWaiting;

/**
 * Every method relies on the views that initViews looked up in the constructor. Apart from the
 * guard in showQrcode, every method that touches activity also assumes it is still non-null.
 */
public class CouponDetailPresenter implements CouponDetailView {

    /**
     * Source of every view, string and drawable, and the target of all requests for data. detach
     * clears it.
     */
    private JalrodexCouponDetaiActivity activity;
    private RoundedImageView couponImage;
    private TextView statusValueText;
    private TextView qrcodeValueText;
    private RelativeLayout qrcodeLayout;
    private LinearLayout statusLayout;
    private Button statusButton;
    private RelativeLayout loadingLayout;
    private TextView clickReturnText;
    private DialogWaiting waitingDialog;
    private RelativeLayout exceptionLightLayout;
    private LinearLayout exceptionLayout;
    protected TextView errMsgText;
    protected TextView errMsgTipsText;
    protected Button retryButton;
    private ImageView qrcodeImage;
    private TextView statusNumLeftText;
    private TextView qrcodeNumLeftText;
    private TextView condition1Text;
    private TextView condition2Text;
    private TextView condition3Text;
    private TextView effectTimeText;
    /**
     * Last code passed to showErrorCode, read by onRetryClick to choose the retry action.
     * showQrcode sets it to -1. Its initial value of 0 matches no branch, so retrying before any
     * error does nothing.
     */
    private int errorCode;
    /**
     * When true, the refresh icon reloads the whole detail instead of only the status. It is set
     * from outside through setNeedLoadDetail and reset to false as soon as showCouponDetail
     * receives a non-null body.
     */
    private boolean needLoadDetail = false;

    public CouponDetailPresenter(JalrodexCouponDetaiActivity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        waitingDialog = DialogWaiting.build(activity);
        loadingLayout = activity.findViewById(R.id.rl_coupon_loading);
        exceptionLightLayout = activity.findViewById(R.id.rl_coupon_exception_light);
        activity.findViewById(R.id.iv_refresh_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refresh icon on the light error panel picks its request from needLoadDetail.
                // It falls back to a status-only request once the detail has been shown.
                if (needLoadDetail){
                    activity.loadCouponDetail();
                }else{
                    activity.requestCouponStatus();
                }
            }
        });

        // This refresh link always asks for status only and never reloads the detail.
        activity.findViewById(R.id.tv_refresh_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.requestCouponStatus();
            }
        });

        statusLayout = activity.findViewById(R.id.ll_coupon_status);
        qrcodeLayout = activity.findViewById(R.id.ll_coupon_qrcode);
        qrcodeImage = activity.findViewById(R.id.iv_qrcode);
        couponImage = activity.findViewById(R.id.iv_coupon);
        statusValueText = activity.findViewById(R.id.tv_status_coupon_value);
        statusNumLeftText = activity.findViewById(R.id.tv_status_coupon_num_left);
        qrcodeValueText = activity.findViewById(R.id.tv_qrcode_coupon_value);
        qrcodeNumLeftText = activity.findViewById(R.id.tv_qrcode_coupon_num_left);
        condition1Text = activity.findViewById(R.id.tv_condition1);
        condition2Text = activity.findViewById(R.id.tv_condition2);
        condition3Text = activity.findViewById(R.id.tv_condition3);
        effectTimeText = activity.findViewById(R.id.tv_effect_time);
        statusButton = activity.findViewById(R.id.btn_status);
        // SDK_INT greater than 22 means API 23 and newer get the custom indeterminate drawable.
        // Older devices keep whatever drawable the progress bar already has.
        if (Build.VERSION.SDK_INT > 22) {
            Drawable drawable22 = activity.getResources().getDrawable(R.drawable.coupon_waiting_list_above_sdk_22);
            ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progress_image);
            progressBar.setIndeterminateDrawable(drawable22);
        }
        // The status reported by the activity is fixed for the lifetime of this presenter. 0 gives
        // a disabled no_effect button, 12 gives the only clickable to_use button, and any other
        // value gives a disabled has_used button.
        int status = activity.getStatus();
        switch (status) {
            case 0:
                statusButton.setText(R.string.no_effect);
                statusButton.setEnabled(false);
                break;
            case 12:
                statusButton.setText(R.string.to_use);
                // This listener reads clickReturnText, which is assigned only further down in
                // initViews. That works because the handler runs later, on a click, when the field
                // is already set.
                statusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shows the loading overlay, swaps the status panel for the QR panel and
                        // requests a fresh status. It then turns on the return link and sets
                        // brightness to 1 and FLAG_SECURE, which stops the window content from
                        // appearing in screenshots or on non-secure displays while the code is on
                        // screen.
                        showLoading();
                        statusLayout.setVisibility(View.GONE);
                        clickReturnText.setVisibility(View.VISIBLE);
                        activity.requestCouponStatus();
                        clickReturnText.setClickable(true);
                        qrcodeLayout.setVisibility(View.VISIBLE);
                        activity.setBrightness(activity,1);
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                });
                break;
                default:
                    statusButton.setText(R.string.has_used);
                    statusButton.setEnabled(false);
                    break;
        }
        // The return link starts non-clickable and becomes clickable only when the to_use handler
        // opens the QR panel.
        clickReturnText = activity.findViewById(R.id.tv_click_return);
        clickReturnText.setClickable(false);
        clickReturnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reverses the to_use handler. It hides the QR panel and both error panels, brings
                // back the status panel, passes -1.0f to setBrightness in place of the earlier 1,
                // and clears FLAG_SECURE.
                qrcodeLayout.setVisibility(View.GONE);
                exceptionLightLayout.setVisibility(View.GONE);
                exceptionLayout.setVisibility(View.GONE);
                clickReturnText.setVisibility(View.INVISIBLE);
                statusLayout.setVisibility(View.VISIBLE);
                clickReturnText.setClickable(false);
                activity.setBrightness(activity,-1.0f);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });


        // The return handler above uses exceptionLayout, so this lookup must stay inside
        // initViews, before any click can happen.
        exceptionLayout = activity.findViewById(R.id.ll_coupon_exception);
        errMsgText = activity.findViewById(R.id.tv_err_msg);
        errMsgTipsText = activity.findViewById(R.id.tv_err_msg_tips);
        retryButton = activity.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClick();
            }
        });
        // Tapping the QR image requests the status again, the same as the refresh link.
        qrcodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.requestCouponStatus();
            }
        });
    }

    /**
     * All four launch helpers use request code 8001, so a returning result cannot tell which
     * screen was opened.
     */
    private void openTakeBusRecord() {
        Intent intent = new Intent(activity, TakeBusRecordActivity.class);
        activity.startActivityForResult(intent, 8001);
    }

    private void openPayWithNoPass() {
        Intent intent = new Intent(activity, PayWithNoPassActivity.class);
        activity.startActivityForResult(intent, 8001);
    }

    private void openRecharge() {
        Intent intent = new Intent(activity, RechargeActivity.class);
        activity.startActivityForResult(intent, 8001);
    }

    private void openWithDrawResult() {
        Intent intent = new Intent(activity, WithDrawResultActivity.class);
        // WithDrawResultActivity is opened with both flags set to true.
        intent.putExtra("isApplied", true);
        intent.putExtra("isFromRide", true);
        activity.startActivityForResult(intent, 8001);
    }

    @Override
    public void showError() {
        dismissWaiting();
        hideLoading();
        showExceptionLight();
    }

    @Override
    public void showErrorCode(int code) {
        errorCode = code;
        hideLoading();
        dismissWaiting();
        exceptionLightLayout.setVisibility(View.GONE);
        if (errorCode != -1) {
            exceptionLayout.setVisibility(View.VISIBLE);
            qrcodeLayout.setVisibility(View.GONE);
        }
        switch (errorCode) {
            case 11:
                errMsgText.setText(R.string.take_bus_no_pay_chanel_msg);
                // Codes that carry a tip set it to VISIBLE. Codes without one use INVISIBLE rather
                // than GONE, so the layout keeps its space.
                errMsgTipsText.setVisibility(View.VISIBLE);
                errMsgTipsText.setText(R.string.take_bus_no_pay_chanel_msg_tips);
                retryButton.setText(R.string.take_bus_no_pay_chanel_btn);
                break;
            case 12:
                errMsgText.setText(R.string.take_bus_qrcode_fail_msg);
                errMsgTipsText.setVisibility(View.INVISIBLE);
                retryButton.setText(R.string.take_bus_qrcode_fail_btn);
                break;
            case 13:
                errMsgText.setText(R.string.take_bus_no_pay_mode_msg);
                errMsgTipsText.setVisibility(View.VISIBLE);
                errMsgTipsText.setText(R.string.take_bus_no_pay_mode_msg_tips);
                retryButton.setText(R.string.take_bus_no_pay_mode_btn);
                break;
            case 14:
                errMsgText.setText(R.string.take_bus_balance_not_enough_msg);
                errMsgTipsText.setVisibility(View.VISIBLE);
                errMsgTipsText.setText(R.string.take_bus_balance_not_enough_msg_tips);
                retryButton.setText(R.string.recharge_rightnow);
                break;
            case 15:
                errMsgText.setText(R.string.pay_exception_three);
                errMsgTipsText.setVisibility(View.INVISIBLE);
                retryButton.setText(R.string.check_progress);
                break;
            case 16:
                errMsgText.setText(R.string.take_bus_had_no_pay_order);
                errMsgTipsText.setVisibility(View.VISIBLE);
                errMsgTipsText.setText(R.string.take_bus_had_no_pay_order_tips);
                retryButton.setText(R.string.take_bus_had_no_pay_order_btn);
                break;
            case 17:
                errMsgText.setText(R.string.take_bus_card_no_account_info);
                errMsgTipsText.setVisibility(View.INVISIBLE);
                retryButton.setText(R.string.take_bus_card_account_info_retry);
                break;
            case 1000:
                errMsgText.setText(R.string.take_bus_black_list_msg);
                errMsgTipsText.setVisibility(View.VISIBLE);
                errMsgTipsText.setText(R.string.take_bus_black_list_msg_tips);
                retryButton.setText(R.string.take_bus_black_list_mode_btn);
                break;
        }
    }

    @Override
    public void onCodeRequestFinished() {

    }

    @Override
    public boolean isLoading() {
        return false;
    }

    public void onPause() {

    }

    public void showWaiting() {
        waitingDialog.show();
    }

    @Override
    public void showQrcode(String qrContent) {
        if (activity == null) {
            return;
        }
        exceptionLightLayout.setVisibility(View.GONE);
        exceptionLayout.setVisibility(View.GONE);
        qrcodeImage.setImageBitmap(QrCodeBitmaps.createQrBitmap(activity, qrContent, 220, 220));
        showErrorCode(-1);
        onCodeRequestFinished();
    }

    @Override
    public void showLoading() {
        // Called from the to_use handler before the status request. hideLoading, showError and
        // showErrorCode clear it.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onMessage(String msg) {

    }

    public void dismissWaiting() {
        waitingDialog.dimiss();
    }

    public void showExceptionLight() {
        exceptionLightLayout.setVisibility(View.VISIBLE);
    }

    /**
     * After detach the activity is null; showQrcode drops a late code, and any other later
     * callback that touches it throws a NullPointerException.
     */
    public void detach() {
        activity = null;
    }

    /**
     * Acts on the code kept by the last showErrorCode. 11, 14, 15 and 16 open another screen with
     * request code 8001, 12 repeats the status request, and 1000 opens the feedback screen. 13,
     * 17, -1 and any unlisted value do nothing.
     */
    public void onRetryClick() {
        switch (errorCode) {
            case 11:
                openPayWithNoPass();
                break;
            case 12:
                activity.requestCouponStatus();
                break;
            case 13:
                break;
            case 14:
                openRecharge();
                break;
            case 15:
                openWithDrawResult();
                break;
            case 16:
                openTakeBusRecord();
                break;
            case 1000:
                FeedbackAPI.openFeedbackActivity();
                break;
        }
    }

    public void showCouponDetail(CouponCommonDetailBody response) {
        // A null body returns before needLoadDetail is reset, so the refresh icon keeps reloading
        // the full detail.
        if (response ==null){
            return;
        }
        needLoadDetail = false;
        exceptionLightLayout.setVisibility(View.GONE);
        // The coupon icon is loaded from the body's address, with img_coupon_default passed as the
        // fallback drawable.
        ImageLoader.loadImage(activity, response.getIconAddr(), couponImage, R.drawable.img_coupon_default);
        // Only the discount and reduction kinds set statusValueText. Any other kind leaves
        // whatever text the view already shows.
        if (TextUtils.equals(response.getCouponKind(), PayConstants.couponKindDiscount)) {
            double value = response.getFaceValue();
            // An exact face value of 0 on a discount coupon shows the coupon_free label, with the
            // whole label enlarged to 30dp.
            if (value == 0) {
                String label = activity.getString(R.string.coupon_free);
                SpannableString spannableString = new SpannableString(label);
                spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.dpToPx(activity, 30)), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                statusValueText.setText(spannableString);
            } else {
                String valueText = String.valueOf(value);
                String label = activity.getString(R.string.coupon_discount, valueText);
                SpannableString spannableString = new SpannableString(label);
                // The 30dp span covers the first valueText.length() characters, so it depends on
                // the formatted value appearing at the start of coupon_discount. For example, with a
                // value of 8.5, the text "8.5" is 3 characters long and those 3 characters are
                // enlarged.
                spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.dpToPx(activity, 30)), 0, valueText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                statusValueText.setText(spannableString);
            }
        } else if (TextUtils.equals(response.getCouponKind(), PayConstants.couponKindReduction)) {
            // For a reduction the 30dp span covers the last valueText.length() characters, so the
            // value must end the coupon_value string. For example, a face value of 5 formats as
            // "5.0", and the last 3 characters of the label are enlarged.
            String valueText = String.valueOf(response.getFaceValue());
            String label = activity.getString(R.string.coupon_value, valueText);
            SpannableString spannableString = new SpannableString(label);
            spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.dpToPx(activity, 30)), label.length() - valueText.length(), label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            statusValueText.setText(spannableString);
        }
        // The remaining-count span also runs to the end of coupon_left. A count of 12 gives "12",
        // and the last 2 characters are enlarged.
        String countText = String.valueOf(response.getCouponCount());
        String label = activity.getString(R.string.coupon_left, countText);
        SpannableString spannableString = new SpannableString(label);
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.dpToPx(activity, 30)), label.length() - countText.length(), label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        statusNumLeftText.setText(spannableString);
        // The rules are filled only here, so they appear only once the detail body has loaded.
        showCouponRules(response);
    }

    public void setNeedLoadDetail(boolean needLoadDetail) {
        // Set from outside to make the refresh icon reload the full detail. showCouponDetail
        // clears it again.
        this.needLoadDetail = needLoadDetail;
    }

    /**
     * Fills the QR panel's value and count views with the same formatting as showCouponDetail. It
     * does not load the icon, fill the rules or reset needLoadDetail.
     */
    public void showQrcodeCoupon(CouponCommonDetailBody response) {
        if (response==null){
            return;
        }
        if (TextUtils.equals(response.getCouponKind(), PayConstants.couponKindDiscount)) {
            double value = response.getFaceValue();
            if (value == 0) {
                String label = activity.getString(R.string.coupon_free);
                SpannableString spannableString = new SpannableString(label);
                spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.dpToPx(activity, 30)), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                qrcodeValueText.setText(spannableString);
            } else {
                String valueText = String.valueOf(value);
                String label = activity.getString(R.string.coupon_discount, valueText);
                SpannableString spannableString = new SpannableString(label);
                spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.dpToPx(activity, 30)), 0, valueText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                qrcodeValueText.setText(spannableString);
            }
        } else if (TextUtils.equals(response.getCouponKind(), PayConstants.couponKindReduction)) {
            String valueText = String.valueOf(response.getFaceValue());
            String label = activity.getString(R.string.coupon_value, valueText);
            SpannableString spannableString = new SpannableString(label);
            spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.dpToPx(activity, 30)), label.length() - valueText.length(), label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            qrcodeValueText.setText(spannableString);
        }
        String countText = String.valueOf(response.getCouponCount());
        String label = activity.getString(R.string.coupon_left, countText);
        SpannableString spannableString = new SpannableString(label);
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.dpToPx(activity, 30)), label.length() - countText.length(), label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        qrcodeNumLeftText.setText(spannableString);
    }

    public void showCouponRules(CouponCommonDetailBody response) {
        if (response == null) {
            return;
        }
        // The overdue time is converted from the pattern "yyyy-MM-dd hh:mm:ss" to "yyyy.MM.dd" by
        // DateUtils before it is put into coupon_effect_time_str.
        effectTimeText.setText(activity.getString(R.string.coupon_effect_time_str, DateUtils.convertFormat(response.getOverdueTime(), "yyyy-MM-dd hh:mm:ss", "yyyy.MM.dd")));
        condition1Text.setText(response.getPurchaseNotice());
        condition2Text.setText(response.getPurchaseNotices());
        // A use-rule value above zero is formatted into coupon_use_rule. Zero or a negative value
        // shows coupon_use_un_limit instead.
        if (response.getUseRuleValue() > 0) {
            condition3Text.setText(activity.getString(R.string.coupon_use_rule, response.getUseRuleValue()));
        } else {
            condition3Text.setText(R.string.coupon_use_un_limit);
        }
    }
}
