/*
 * Drives the Alipay ride-code card screen by turning SDK result codes and JSON result strings into
 * an int mode, then into panel text, toasts and dialogs. Results enter through onAuthResult,
 * onReceiveCardResult and onCodeResult; a success moves the fragment to its next step, and
 * anything else goes through dispatchResult to a per-type handler that picks a mode or falls back
 * to showFailureMessage. The mode field is shared by setState, showCardDetail, onRetry, the
 * auto-refresh task and confirmReturnCard, so what the retry button does always follows the last
 * mode written. A successful code result draws the QR bitmap and reposts one delayed task that
 * asks the fragment to check authorization again.
 */
package com.zt.paymodule.coupon;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alipay.android.phone.inside.api.result.ResultCode;
import com.alipay.android.phone.inside.api.result.buscode.BusAuthCode;
import com.alipay.android.phone.inside.api.result.buscode.BusGenCode;
import com.alipay.android.phone.inside.api.result.buscode.BusReceiveCardCode;
import com.zt.paymodule.R;
import com.zt.paymodule.activity.AliInsideReturnCardResultActivity;
import com.zt.paymodule.fragment.AliInsideTakeBusNewFragment;
import com.zt.paymodule.net.PayConstants;
import com.zt.paymodule.net.response.BusCard;
import com.zt.paymodule.util.BusCardManager;
import com.zt.paymodule.util.QrCodeBitmaps;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.net.bean.UserBaseInfo;
import com.zt.publicmodule.core.util.NetworkUtil;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the Alipay inside ride-code card. The int mode chooses both the error panel text
 * in setState and the card detail text in showCardDetail. -1 means a QR code is showing.
 */
public class AliInsideTakeBusPresenter extends TakeBusCardView<AliInsideTakeBusNewFragment> {
    /**
     * Stays true until the first success result whose cardCode is non-empty, and is never set back
     * to true.
     */
    private boolean firstLoad = true;

    public AliInsideTakeBusPresenter(AliInsideTakeBusNewFragment fragment, View rootView) {
        super(fragment, rootView);
    }

    @Override
    public void onRetry() {
        switch (mode) {
            case 10: {
                openLogin();
                break;
            }
            case 11: {
                fragment.fetchAuthUrl();
                break;
            }
            // Mode 12, and every mode without its own case (such as 17 and -1), restarts the
            // authorization check.
            case 12:
            default: {
                fragment.checkAuthAndStart();
                break;
            }
            case 13: {
                // Retries the card-receipt prompt with the token and user id held in stored
                // preferences, not with values from the last result.
                UserBaseInfo userBaseInfo = UserPreferences.getInstance().getUserBaseInfo();
                showGetCardDialog(userBaseInfo.getAuthToken(), userBaseInfo.getUserId());
                break;
            }
            case 14:
            case 18: {
                fragment.refreshData();
                break;
            }
            case 15:
                if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
                break;
            case 16:
                AliInsideReturnCardResultActivity.start(fragment.getActivity());
                break;
        }
    }

    @Override
    public void setState(int newMode) {
        mode = newMode;

        // When the detail view is open, the QR and error panels keep their visibility and only
        // their text changes.
        if (!detailShown && mode != -1) {
            qrcodeLayout.setVisibility(View.GONE);
            exceptionLayout.setVisibility(View.VISIBLE);
        }

        switch (mode) {
            case -1: {
                if (!detailShown) {
                    exceptionLayout.setVisibility(View.GONE);
                    qrcodeLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 11: {
                errorMsgText.setText(R.string.take_bus_not_auth_msg);
                errorTipsText.setVisibility(View.VISIBLE);
                errorTipsText.setText(R.string.take_bus_not_auth_msg_tips);
                retryButton.setText(R.string.take_bus_not_auth_btn);
                break;
            }
            // Modes 10 and 17 do not touch errorTipsText's visibility, so the tip line keeps
            // whatever an earlier mode left.
            case 10: {
                errorMsgText.setText(R.string.take_bus_not_login_msg);
                retryButton.setText(R.string.take_bus_not_login_btn);
                break;
            }
            case 12: {
                errorMsgText.setText(R.string.take_bus_auth_fail_msg);
                errorTipsText.setVisibility(View.GONE);
                retryButton.setText(R.string.take_bus_auth_fail_btn);
                break;
            }
            case 13: {
                errorMsgText.setText(R.string.take_bus_not_receive_card_msg);
                errorTipsText.setVisibility(View.VISIBLE);
                errorTipsText.setText(R.string.take_bus_not_receive_card_msg_tips);
                retryButton.setText(R.string.take_bus_not_receive_card_btn);
                break;
            }
            case 14: {
                errorTipsText.setVisibility(View.GONE);
                errorMsgText.setText(R.string.take_bus_qrcode_fail_msg);
                retryButton.setText(R.string.take_bus_qrcode_fail_btn);
                break;
            }
            case 18: {
                errorTipsText.setVisibility(View.GONE);
                errorMsgText.setText(R.string.take_bus_qrcode_verify_timeout_msg);
                retryButton.setText(R.string.take_bus_qrcode_fail_btn);
                break;
            }
            case 17: {
                errorMsgText.setText(R.string.take_bus_alipay_can_not_using);
                retryButton.setText(R.string.take_bus_alipay_can_not_using_button);
                break;
            }
            case 16: {
                errorMsgText.setText(R.string.take_bus_refund_card_msg);
                errorTipsText.setVisibility(View.VISIBLE);
                errorTipsText.setText(R.string.take_bus_refund_card_msg_tips);
                retryButton.setText(R.string.check_progress);
                break;
            }
        }

        // Runs for every mode, so the card detail text and button stay in step with the error
        // panel.
        showCardDetail();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        logoImage.setImageResource(R.drawable.ic_card_pack_inside_card);
    }

    /**
     * Routes by the runtime class of the result code: auth, receive-card and gen-code codes each
     * reach their own handler, and any other code type is ignored.
     */
    public void dispatchResult(ResultCode code, String resultStr) {
        if (code instanceof BusAuthCode) {
            handleAuthResult((BusAuthCode) code, resultStr);
        } else if (code instanceof BusReceiveCardCode) {
            handleReceiveCardResult((BusReceiveCardCode) code, resultStr);
        } else if (code instanceof BusGenCode) {
            handleGenCodeResult((BusGenCode) code, resultStr);
        }
    }

    /**
     * On success the auth code is read from the result string; a missing code leads to mode 11,
     * otherwise the fragment binds it.
     */
    public void onAuthResult(BusAuthCode code, String resultStr) {
        if (code.equals(BusAuthCode.SUCCESS)) {
            final String authCode = parseAuthCode(resultStr);
            // The user id is stored before the auth-code check, so it is set even on the path that
            // ends in mode 11, and it may be null.
            fragment.setPendingUserId(extractUserId(resultStr));
            if (TextUtils.isEmpty(authCode)) {
                setState(11);
                return;
            }
            fragment.bindAlipayAuthCode(authCode);
        } else {
            dispatchResult(code, resultStr);
        }
    }

    @Override
    public void onCodeResult(BusGenCode code, String resultStr) {
        // Called for every code result, success or failure, before the result is read.
        startReturnCard();

        if (code.equals(BusGenCode.SUCCESS)) {
            final String cardCode = parseCardCode(resultStr);

            // Sets retryDelay and refreshPeriod from the same result, even if the card code later
            // turns out to be empty.
            parseRefreshIntervals(resultStr);

            if (TextUtils.isEmpty(cardCode)) {
                setState(14);
                return;
            }

            if (firstLoad) {
                firstLoad = false;
            }

            // Mode -1 must be set before the QR is drawn and the task reposted, because the task
            // only acts while mode is -1.
            setState(-1);
            showQrCode(cardCode);
            // The task exists only after its first creation here; removing and reposting it keeps
            // at most one pending run, due refreshPeriod ms from this result.
            scheduleAutoGen();

            showRefreshedDelayed(retryDelay);
            if (delayTask != null) {
                fragment.getHandler().removeCallbacks(delayTask);
                fragment.getHandler().postDelayed(delayTask, refreshPeriod);
            }
        } else {
            dispatchResult(code, resultStr);
        }
    }

    public void onReceiveCardResult(BusReceiveCardCode code, String resultStr, String authToken, String userId) {
        // On success, code generation starts right away while the card list loads in parallel to
        // fill in the card number.
        if (code.equals(BusReceiveCardCode.SUCCESS)) {
            fragment.startGenCode(authToken, userId);

            BusCardManager.getInstance().loadBusCards(new BusCardManager.BusCardCallback() {
                @Override
                public void onSuccess(List<BusCard> cards) {
                    // Takes the first card whose channel id is 1 and writes its number as is; a
                    // load error leaves the text unchanged.
                    if (cards != null && cards.size() > 0) {
                        for (BusCard card : cards) {
                            if (card.getChannelId() == 1) {
                                cardNoText.setText(card.getCardNo());
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                }
            });
        } else {
            dispatchResult(code, resultStr);
        }
    }

    @Override
    public void onStart() {
        List<BusCard> cards = BusCardManager.getInstance().getChannel1Cards();
        if (cards != null && cards.size() > 0) {
            BusCard mBusCard = cards.get(0);
            cardNoText.setText(fragment.getString(R.string.take_bus_card_no, mBusCard.getCardNo()));
        }

        showCardDetail();
        cardNameText.setText(fragment.getString(R.string.card_name));
        topContentLayout.setBackgroundResource(R.drawable.bg_take_bus_card_alipay);
    }

    private void handleReceiveCardResult(BusReceiveCardCode code, String resultStr) {
        // Timeout, failure and bad parameters mean no card has been received yet (mode 13), plus a
        // toast or dialog; any other code becomes the generic error state.
        if (code.equals(BusReceiveCardCode.TIMEOUT) || code.equals(BusReceiveCardCode.FAILED) ||
                code.equals(BusReceiveCardCode.PARAMS_ILLEGAL)) {
            setState(13);
            handleCommonResult(code, resultStr);
        } else {
            showFailureMessage(code, resultStr);
        }
    }

    private void showGetCardDialog(final String authToken, final String userId) {
        // Shows nothing while the fragment is not visible to the user; confirming passes the
        // stored token and user id on to receive a card.
        if (fragment.getUserVisibleHint()) {
            new AlertDialog.Builder(fragment.getContext())
                    .setMessage("请先去支付宝领取乘车卡")
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            fragment.startReceiveCard(authToken, userId);
                        }
                    }).create().show();
        }
    }

    /**
     * Sets mode 15 directly instead of calling setState, which has no case for it; onRetry then
     * finishes the activity, and confirmReturnCard refuses to open its return dialog.
     */
    public void showErrorState(String msg) {
        if (!detailShown) {
            qrcodeLayout.setVisibility(View.GONE);
            exceptionLayout.setVisibility(View.VISIBLE);
        }
        errorTipsText.setVisibility(View.GONE);
        errorMsgText.setText(msg);
        retryButton.setText("我知道了");

        mode = 15;
        showCardDetail();
    }

    private void showPageTipDialog(JSONObject indicator) {
        // Shows the indicator's tips text with a single dismiss button, only while the fragment is
        // visible to the user.
        if (fragment.getUserVisibleHint()) {
            new AlertDialog.Builder(fragment.getContext())
                    .setMessage(indicator.optString("tips"))
                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    /**
     * Expects a result string such as {"indicator":{"type":"PAGE","tips":"..."}}; a PAGE type
     * opens a dialog and any other type toasts the tips.
     */
    private void handleCommonResult(ResultCode result, String resultStr) {
        // Only a non-empty body whose code equals BusGenCode.FAILED has its indicator read; every
        // other case toasts the SDK memo.
        if (TextUtils.isEmpty(resultStr) || !result.equals(BusGenCode.FAILED)) {
            ToastUtil.showToast(result.getMemo());
            return;
        }

        try {
            JSONObject errJson = new JSONObject(resultStr);
            JSONObject indicator = errJson.getJSONObject("indicator");
            if (TextUtils.equals(indicator.optString("type"), "PAGE")) {
                showPageTipDialog(indicator);
                return;
            }
            String tips = indicator.optString("tips");
            ToastUtil.showToast(tips);
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ToastUtil.showToast(result.getMemo());
    }

    /**
     * Maps each gen-code failure to a mode whose retry action fits it: no auth (11), no card (13),
     * bad request or failure (14), verify timeout (18); any other code becomes the error state.
     */
    private void handleGenCodeResult(BusGenCode code, String resultStr) {
        if (code.equals(BusGenCode.UNAUTH)) {
            // the stored authorization is no longer valid, clear it
            UserBaseInfo userBaseInfo = UserPreferences.getInstance().getUserBaseInfo();
            userBaseInfo.setUserId("");
            userBaseInfo.setAuthToken("");
            UserPreferences.getInstance().setUserBaseInfo(userBaseInfo);
            // The cleared values are saved before setState, so a retry that reads the preferences
            // does not reuse them.
            setState(11);
        } else if (code.equals(BusGenCode.NOCARD)) {
            setState(13);
        } else if (code.equals(BusGenCode.PARAMS_ILLEGAL) || code.equals(BusGenCode.FAILED)) {
            setState(14);
        } else if (code.equals(BusGenCode.VERIFY_TIMOUT)) {
            setState(18);
        } else {
            showFailureMessage(code, resultStr);
        }
    }

    private void handleAuthResult(BusAuthCode code, String resultStr) {
        // Auth timeout, failure and bad parameters all return to mode 11 so the user can authorize
        // again.
        if (code.equals(BusAuthCode.TIMEOUT) || code.equals(BusAuthCode.FAILED) ||
                code.equals(BusAuthCode.PARAMS_ILLEGAL)) {
            setState(11);
            handleCommonResult(code, resultStr);
        } else {
            showFailureMessage(code, resultStr);
        }
    }

    /**
     * Always ends in the mode 15 error state; the memo is used when the body is empty, the Alipay
     * version does not match, or the JSON cannot be read.
     */
    private void showFailureMessage(ResultCode code, String resultStr) {
        if (TextUtils.isEmpty(resultStr) || code.equals(BusGenCode.ALIPAY_VERSION_UNMATCH)) {
            String errMsg = code.getMemo();
            ToastUtil.showToast(errMsg);
            showErrorState(errMsg);
            return;
        }

        String tips = "";
        try {
            JSONObject errJson = new JSONObject(resultStr);
            JSONObject indicator = errJson.getJSONObject("indicator");
            // A PAGE indicator shows its tips twice: in a dialog and on the error panel.
            if (TextUtils.equals(indicator.optString("type"), "PAGE")) {
                showPageTipDialog(indicator);
                showErrorState(indicator.optString("tips"));
                return;
            } else {
                tips = indicator.optString("tips");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            String errMsg = code.getMemo();
            ToastUtil.showToast(errMsg);
            showErrorState(errMsg);
            return;
        }
        // The toast falls back to the SDK memo when tips is empty, but the error panel gets the
        // tips text as it is.
        ToastUtil.showToast(TextUtils.isEmpty(tips) ? code.getMemo() : tips);
        showErrorState(tips);
    }

    private void showQrCode(String content) {
        // Draws a 220 by 220 bitmap of the card code with the base view's activity as context.
        Bitmap qrBitmap = QrCodeBitmaps.createQrBitmap(activity, content, 220, 220);
        qrcodeImage.setImageBitmap(qrBitmap);
        Log.d("executesetendn", new Date().toString());
    }

    /**
     * Seconds from cardConfig are turned into milliseconds, for example QR_MR_SEC "5" gives
     * retryDelay 5000 and a missing QR_AR_SEC keeps 60 s, so refreshPeriod is 60000.
     */
    private void parseRefreshIntervals(String json) {
        int retryPeriod = 3;
        int refreshPeriod = 60;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing cardConfig makes rulesJo null; the exception is caught and the default of
            // 3 s and 60 s is kept, as it is for a non-numeric value.
            JSONObject rulesJo = jsonObject.optJSONObject("cardConfig");
            String retryStr = rulesJo.optString("QR_MR_SEC");
            String refreshStr = rulesJo.optString("QR_AR_SEC");
            if (!TextUtils.isEmpty(retryStr)) {
                retryPeriod = Integer.valueOf(retryStr);
            }
            if (!TextUtils.isEmpty(refreshStr)) {
                refreshPeriod = Integer.valueOf(refreshStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ////检测二维码的时间
        this.retryDelay = retryPeriod * 1000;
        ////更新二维码的时间
        this.refreshPeriod = refreshPeriod * 1000;
    }

    /**
     * Returns "" when the key is missing and null when the JSON is invalid; the caller treats both
     * as empty and moves to mode 14.
     */
    private String parseCardCode(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.optString("cardCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the '&'-separated "result" field of the JSON and returns the text between "auth_code="
     * and the next '&'.
     */
    private String parseAuthCode(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // The added '&' ends the last field, so for "a=1&auth_code=XYZ" the text is
        // "a=1&auth_code=XYZ&", start points after "=", end finds the final '&' and the result is
        // "XYZ".
        String resultText = object.optString("result") + "&";
        if (!resultText.contains("auth_code")) {
            Log.e("nick", "auth_code not exist");
            return null;
        }

        int start = resultText.indexOf("&auth_code") + "&auth_code=".length();
        int end = resultText.indexOf("&", start);
        return resultText.substring(start, end);
    }

    /**
     * Static so the user id can be read from a result string without a presenter instance; invalid
     * JSON or a result without "user_id" gives null.
     */
    public static String extractUserId(String resultStr) {
        JSONObject object;
        try {
            object = new JSONObject(resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        String resultText = object.optString("result") + "&";
        if (!resultText.contains("user_id")) {
            Log.e("nick", "user_id not exist");
            return null;
        }

        // user_id is the fifth '&'-separated field of the result
        String userIdField = resultText.split("&")[4];
        // For "a=1&b=2&c=3&d=4&user_id=42", the split gives "user_id=42" at index 4, and removing
        // the prefix leaves "42".
        return userIdField.substring("user_id=".length());
    }

    /**
     * Resets the card header and the tabs on every call, then picks the detail text and main
     * button label from mode.
     */
    private void showCardDetail() {
        payModeText.setVisibility(View.VISIBLE);
        payModeText.setText(R.string.take_bus_mode_after_pay);
        payModeText.setBackgroundResource(R.drawable.bg_change_pay_ali_inside_corner);
        cardTitleText.setText(R.string.take_bus_card_alipay_state);
        cardTipsText.setText(R.string.take_bus_card_alipay_tips);

        // Only tab 2 is shown; tab 1 still gets its icon, label and return-card listener while it
        // stays hidden.
        tab1Layout.setVisibility(View.GONE);
        tab2Layout.setVisibility(View.VISIBLE);
        tab3Layout.setVisibility(View.GONE);
        tab4Layout.setVisibility(View.GONE);

        tab1Icon.setImageResource(R.drawable.ic_take_bus_return_card);
        tab1Text.setText(R.string.take_bus_self_card_return_card);
        // A new listener is set on each call, replacing the one from the last call, so repeated
        // calls do not stack handlers.
        tab1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmReturnCard();
            }
        });

        tab2Icon.setImageResource(R.drawable.ic_take_bus_card_des);
        tab2Text.setText(R.string.take_bus_self_card_card_des);
        tab2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebPage(PayConstants.cardExpUrl);
            }
        });

        // Modes 10, 14, 18 and -1 fall to the default text.
        switch (mode) {
            case 11:
            case 12:
                cardDetailText.setText(R.string.take_bus_card_alipay_un_auth);
                showQrcodeButton.setText(R.string.take_bus_not_auth_btn);
                break;
            case 13:
                cardDetailText.setText(R.string.take_bus_card_alipay_no_card);
                showQrcodeButton.setText(R.string.take_bus_not_receive_card_btn);
                break;
            case 15:
                cardDetailText.setText(R.string.take_bus_alipay_state_error);
                showQrcodeButton.setText("我知道了");
                break;
            case 16:
                cardDetailText.setText(R.string.take_bus_card_alipay_refund_card);
                showQrcodeButton.setText(R.string.check_progress);
                break;
            case 17:
                cardDetailText.setText(R.string.take_bus_alipay_can_not_using_state);
                showQrcodeButton.setText(R.string.take_bus_alipay_can_not_using_button);
                break;
            default:
                cardDetailText.setText(R.string.take_bus_card_alipay_has_card);
                showQrcodeButton.setText(R.string.take_bus_self_card_qrcode_take_bus);
        }
    }

    private void scheduleAutoGen() {
        // Creates the task at most once; it is posted only from onCodeResult's success path, never
        // from here.
        if (delayTask != null) {
            return;
        }

        delayTask = new Runnable() {
            @Override
            public void run() {
                // Runs only while the fragment is visible, a QR is on screen (mode -1) and the
                // detail view is closed, so a run that comes during an error or detail state does
                // nothing.
                if (fragment != null && fragment.isVisible() && mode == -1 && !detailShown) {
                    // With no network the run is skipped, and nothing reposts the task until
                    // another successful code result.
                    if (NetworkUtil.isNetworkAvailable(AppContext.getApplication())) {
                        Log.d("alipayInside", "startScheduleAutoGen");
                        fragment.checkAuthAndStart();
                    }
                }
            }
        };
    }

    /**
     * Reports whether a successful QR with a non-empty card code has not yet been shown.
     */
    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void confirmReturnCard() {
        // Decides by the first cached channel-1 card: status 1 opens a confirm dialog that calls
        // fragment.returnCard, status 2 opens the return-card result screen, and anything else, or
        // an empty list, gives a toast.
        List<BusCard> cards = BusCardManager.getInstance().getChannel1Cards();
        if ((cards != null && cards.size() > 0)) {
            BusCard busCard = cards.get(0);
            // Mode 15 blocks the dialog even for a status-1 card, so that case falls through to
            // the toast.
            if (busCard.getCardStatus() == 1 && mode != 15) {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.confirm_apply_inside_return_card)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                fragment.returnCard();
                            }
                        }).create().show();
            } else if (busCard.getCardStatus() == 2) {
                AliInsideReturnCardResultActivity.start(fragment.getActivity());
            } else {
                ToastUtil.showToast("当前状态无法退卡");
            }
        } else {
            ToastUtil.showToast("当前状态无法退卡");
        }
    }
}
