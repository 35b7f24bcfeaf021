/*
 * Drives a take-bus card screen. It loads the logged-in user's account info, shows either a
 * balance view or a pay-channel view depending on the pay mode, and then produces a riding QR
 * code. Account info arrives through AccountCode callbacks and goes to onAccountInfoLoaded on the
 * UI thread. From there the code either calls loadQrCode directly or first runs
 * authenticateKeySign, which chains into authenticateCardIssuer and then loadQrCode. Every outcome
 * is written to the shared state field and rendered by applyState, and retry picks the follow-up
 * action for that same state. Pay mode, card data and the latest riding code are stored in
 * AccountCache, and a 1001 activity result reaching this fragment reloads the account info.
 */
package com.zt.paymodule.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.jalrodex.TQR.accountcodelib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.belrifen.lib.model.body.AccountInfoBody;
import com.jalrodex.TQR.ridingcodelib.OnRidingCodeListener;
import com.jalrodex.TQR.ridingcodelib.RidingCode;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.belrifen.lib.model.info.ResultRidingCode;
import com.zt.paymodule.R;
import com.zt.paymodule.activity.BalanceActivity;
import com.zt.paymodule.activity.PayModeActivity;
import com.zt.paymodule.activity.PayOrderActivity;
import com.zt.paymodule.activity.PayWithNoPassActivity;
import com.zt.paymodule.activity.RechargeActivity;
import com.zt.paymodule.activity.TakeBusRecordActivity;
import com.zt.paymodule.activity.WithDrawResultActivity;
import com.zt.paymodule.net.PayConstants;
import com.zt.paymodule.net.PayRequestManager;
import com.zt.paymodule.net.response.SelfAuthResponse;
import com.zt.paymodule.util.AccountCache;
import com.zt.paymodule.util.QrCodeBitmaps;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.net.BaseCallback;
import com.zt.publicmodule.core.util.ConfigReader;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.CenterAlignImageSpan;

import github.alex.utils.DisplayUtil;

import java.util.Date;

/**
 * Uses the view fields, state, showingDetail and waiting dialog inherited from
 * BaseTakeBusFragment; refreshCard is the entry point that starts a load and resets the displayed
 * state.
 */
@Deprecated
public class SelfGenCardTakeBusFragment extends BaseTakeBusFragment {

    /**
     * Error states shared by applyState and retry, which both switch on state. The values -1 (code
     * shown) and 1000 are used as bare literals elsewhere, and 0, set at the start of each load,
     * matches no case in either switch.
     */
    private final int STATE_NOT_LOGIN = 10,
            STATE_NO_PAY_CHANNEL = 11,
            STATE_QRCODE_FAIL = 12,
            STATE_NO_PAY_MODE = 13,
            STATE_BALANCE_NOT_ENOUGH = 14,
            STATE_CHECK_PROGRESS = 15,
            STATE_NO_PAY_ORDER = 16,
            STATE_NO_ACCOUNT_INFO = 17;


    /**
     * Account info from the most recent successful load; null until then. showCardInfo, the tab
     * views, openPayMode and onCardStateChanged all read it.
     */
    private AccountInfoBody accountInfo;
    /**
     * Set on the first successful load and never cleared, so every later load compares the new pay
     * mode with the cached one.
     */
    private boolean hasAccountInfo = false;

    /**
     * Uses request code 1001 like every other launcher here, so returning from the page reloads
     * the account info through onActivityResult.
     */
    private void openBalancePage() {
        Intent intent = new Intent(getActivity(), BalanceActivity.class);
        startActivityForResult(intent, 1001);
    }

    private void openTakeBusRecord() {
        TakeBusRecordActivity.start(getActivity());
    }

    /**
     * Runs on the UI thread with freshly loaded account info. It updates the card views and cache,
     * then decides whether to stop on an error state, re-authenticate keys, or go straight to
     * loadQrCode.
     */
    private void onAccountInfoLoaded(AccountInfoBody body) {
        String lastPayConf = null;
        // Read before the cache is overwritten below, so lastPayConf holds the pay mode of the
        // previous load; on the first load it stays null and no re-authentication is triggered.
        if (hasAccountInfo) {
            lastPayConf = AccountCache.getInstance(AppContext.getApplication()).getPayConf();
        }
        // accountInfo must be set before showCardInfo, which reads it to fill the card
        // name, number and tab views.
        accountInfo = body;
        hasAccountInfo = true;
        showCardInfo();

        // A null body yields an empty pay mode, which takes the no-pay-mode branch before any
        // field of body is read.
        String payConf = accountInfo != null ? accountInfo.getPayConf() : "";
        if (!TextUtils.isEmpty(payConf)) {
            showPayMode(payConf);
            AccountCache.getInstance(AppContext.getApplication()).setPayConf(payConf);
            AccountCache.getInstance(AppContext.getApplication()).setCardData(body.getEcardNo());
            AccountCache.getInstance(AppContext.getApplication()).setLastPayConf(payConf);
        } else {
            // Without a pay mode no code can be generated: the user is shown the no-pay-mode
            // state, and both cached pay modes are blanked so the next load starts with an empty
            // lastPayConf.
            hideWaiting();
            state = STATE_NO_PAY_MODE;
            applyState();
            AccountCache.getInstance(AppContext.getApplication()).setPayConf("");
            AccountCache.getInstance(AppContext.getApplication()).setLastPayConf("");
            return;
        }

        // Pay mode "1" stops on the check-progress state when paymentStat is "2". Otherwise a
        // changed mode forces key re-authentication; for example, a cached "2" and a new "1" calls
        // authenticateKeySign, while "1" again falls through to loadQrCode.
        if ("1".equals(payConf)) {
            if ("2".equals(accountInfo.getPaymentStat())) {
                hideWaiting();
                state = STATE_CHECK_PROGRESS;
                applyState();
                return;
            } else if (!TextUtils.isEmpty(lastPayConf) && !TextUtils.equals(lastPayConf, accountInfo.getPayConf())) {
                authenticateKeySign();
                return;
            }
        } else if ("2".equals(payConf)) {
            if ("0".equals(accountInfo.getAgentChannel())) {
                hideWaiting();
                showNoPayChannelState();
                return;
            } else if (!TextUtils.isEmpty(lastPayConf) && !TextUtils.equals(lastPayConf, accountInfo.getPayConf())) {
                authenticateKeySign();
                return;
            }
        } else {
            // Any pay mode other than "1" or "2" returns here without loading a code; showPayMode
            // has also left the badge text unchanged for such a value.
            return;
        }
        // Reached only for mode "1" or "2" with no blocking condition and an unchanged or
        // first-seen pay mode.
        loadQrCode();
    }

    /**
     * Balance layout used for pay mode "1" and refreshed by onCardStateChanged. It shows three
     * tabs and rebinds their click listeners each time it is called.
     */
    private void showBalance(String balance) {
        cardTitleText.setText(R.string.take_bus_card_balance);
        cardTipsText.setText(R.string.take_bus_self_card_balance_tips);
        tab1Container.setVisibility(View.VISIBLE);
        tab2Container.setVisibility(View.VISIBLE);
        tab3Container.setVisibility(View.VISIBLE);
        // Tab 4 keeps its icon and label but is hidden, so it takes up space without being shown.
        tab4Container.setVisibility(View.INVISIBLE);

        tab1Icon.setImageResource(R.drawable.ic_take_bus_recharge);
        tab1Text.setText(R.string.take_bus_self_card_recharge);
        tab2Icon.setImageResource(R.drawable.ic_take_bus_balance_detail);
        tab2Text.setText(R.string.take_bus_self_card_balance_detail);
        tab3Icon.setImageResource(R.drawable.ic_take_bus_card_des);
        tab3Text.setText(R.string.take_bus_self_card_card_des);
        tab4Icon.setImageResource(R.drawable.ic_take_bus_auto_recharge);
        tab4Text.setText(R.string.take_bus_self_card_auto_recharge);

        // Clears compound drawables and sets a larger size so the balance text replaces whatever
        // the pay-channel view left in the same TextView.
        cardDetailText.setTextSize(30);
        cardDetailText.setText(balance);
        cardDetailText.setCompoundDrawables(null, null, null, null);

        tab1Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 1000 is the one set for result code "20001"; in it, recharge is blocked
                // with a toast instead of opening RechargeActivity.
                if (state == 1000) {
                    ToastUtil.showToast(R.string.take_bus_black_list_charge_tips);
                    return;
                }
                openRecharge();
            }
        });
        tab2Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBalancePage();
            }
        });
        tab3Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(PayConstants.cardExpExp1Url);
            }
        });
    }

    /**
     * Shows the pay-mode badge and recolours the badge and header for mode "1" or "2"; other
     * values make the badge visible with its previous text and background.
     */
    private void showPayMode(String payConf) {
        payModeText.setVisibility(View.VISIBLE);
        if ("1".equals(payConf)) {
            payModeText.setText(R.string.take_bus_mode_store);
            payModeText.setBackgroundResource(R.drawable.bg_change_pay_mode_recharge);
            topContentLayout.setBackgroundResource(R.drawable.bg_take_bus_card_recharge);
        } else if ("2".equals(payConf)) {
            payModeText.setText(R.string.take_bus_mode_after_pay);
            payModeText.setBackgroundResource(R.drawable.bg_change_pay_mode_pay);
            topContentLayout.setBackgroundResource(R.drawable.bg_take_bus_card_pay);
        }
    }

    /**
     * Renders the current state. Any state other than -1 hides the QR layout and shows the
     * exception layout, unless the detail view is showing. Each case then fills the message, tips
     * and button texts.
     */
    private void applyState() {
        if (!showingDetail && state != -1) {
            qrCodeLayout.setVisibility(View.GONE);
            exceptionLayout.setVisibility(View.VISIBLE);
        }
        switch (state) {
            // -1 is the only state that brings the QR layout back into view.
            case -1:
                if (!showingDetail) {
                    exceptionLayout.setVisibility(View.GONE);
                    qrCodeLayout.setVisibility(View.VISIBLE);
                }
                showQrCodeButton.setText(R.string.take_bus_self_card_qrcode_take_bus);
                break;
            case STATE_NOT_LOGIN:
                errorMessageText.setText(R.string.take_bus_not_login_msg);
                retryButton.setText(R.string.take_bus_not_login_btn);
                break;
            case STATE_NO_PAY_CHANNEL:
                errorMessageText.setText(R.string.take_bus_no_pay_chanel_msg);
                errorTipsText.setVisibility(View.VISIBLE);
                errorTipsText.setText(R.string.take_bus_no_pay_chanel_msg_tips);
                retryButton.setText(R.string.take_bus_no_pay_chanel_btn);
                break;
            case STATE_QRCODE_FAIL:
                errorMessageText.setText(R.string.take_bus_qrcode_fail_msg);
                retryButton.setText(R.string.take_bus_qrcode_fail_btn);
                break;
            case STATE_NO_PAY_MODE:
                errorMessageText.setText(R.string.take_bus_no_pay_mode_msg);
                errorTipsText.setVisibility(View.VISIBLE);
                errorTipsText.setText(R.string.take_bus_no_pay_mode_msg_tips);
                retryButton.setText(R.string.take_bus_no_pay_mode_btn);
                break;
            // Also relabels the show-code button, so the user sees the recharge action from the
            // detail view as well.
            case STATE_BALANCE_NOT_ENOUGH:
                errorMessageText.setText(R.string.take_bus_balance_not_enough_msg);
                errorTipsText.setVisibility(View.VISIBLE);
                errorTipsText.setText(R.string.take_bus_balance_not_enough_msg_tips);
                retryButton.setText(R.string.recharge_rightnow);
                showQrCodeButton.setText(R.string.recharge_rightnow);
                break;
            case STATE_CHECK_PROGRESS:
                errorMessageText.setText(R.string.pay_exception_three);
                retryButton.setText(R.string.check_progress);
                showQrCodeButton.setText(R.string.check_progress);
                break;
            case STATE_NO_PAY_ORDER:
                errorMessageText.setText(R.string.take_bus_had_no_pay_order);
                errorTipsText.setVisibility(View.VISIBLE);
                errorTipsText.setText(R.string.take_bus_had_no_pay_order_tips);
                retryButton.setText(R.string.take_bus_had_no_pay_order_btn);
                break;
            case STATE_NO_ACCOUNT_INFO:
                errorMessageText.setText(R.string.take_bus_card_no_account_info);
                retryButton.setText(R.string.take_bus_card_account_info_retry);
                showQrCodeButton.setText(R.string.take_bus_card_account_info_retry);
                break;
            // State 1000 comes from card-issuer result code "20001"; retry opens the feedback
            // screen for it.
            case 1000:
                errorMessageText.setText(R.string.take_bus_black_list_msg);
                errorTipsText.setVisibility(View.VISIBLE);
                errorTipsText.setText(R.string.take_bus_black_list_msg_tips);
                retryButton.setText(R.string.take_bus_black_list_mode_btn);
                showQrCodeButton.setText(R.string.take_bus_self_card_qrcode_take_bus);
                break;
            default:
                break;
        }
    }

    /**
     * Pay-channel layout for pay mode "2". It reads accountInfo, so it must only run after a load
     * has set it, as showCardInfo ensures.
     */
    private void showPayChannelView() {
        cardTitleText.setText(R.string.take_bus_card_channel);
        cardTipsText.setText(R.string.take_bus_self_card_pay_mmode_tips);

        tab1Icon.setImageResource(R.drawable.ic_take_bus_pay_channel);
        tab1Text.setText(R.string.take_bus_self_card_pay_channel);
        tab2Icon.setImageResource(R.drawable.ic_take_bus_pay_order);
        tab2Text.setText(R.string.take_bus_self_card_pay_order);
        tab3Icon.setImageResource(R.drawable.ic_take_bus_card_des);
        tab3Text.setText(R.string.take_bus_self_card_card_des);

        cardDetailText.setTextSize(17);
        String agentChannel = accountInfo.getAgentChannel();
        // An empty or "0" agent channel shows the no-channel text and relabels the show-code
        // button to the channel-setup action.
        if (TextUtils.isEmpty(agentChannel) || TextUtils.equals("0", agentChannel)) {
            cardDetailText.setText(R.string.take_bus_self_card_no_channel);
            showQrCodeButton.setText(R.string.take_bus_no_pay_chanel_btn);
        } else if ("1".equals(agentChannel)) {
            SpannableString spannableString = new SpannableString(getString(R.string.take_bus_card_pay_chanel_apli));
            Drawable drawable = getResources().getDrawable(R.drawable.ali_pay_icon);
            int iconWidth = (int) DisplayUtil.dp2Px(getActivity(), 27);
            int iconHeight = (int) DisplayUtil.dp2Px(getActivity(), 27);
            drawable.setBounds(0, 0, iconWidth, iconHeight);
            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cardDetailText.setText(spannableString);
        } else if ("2".equals(agentChannel)) {
            SpannableString spannableString = new SpannableString(getString(R.string.take_bus_card_pay_chanel_wx));
            Drawable drawable = getResources().getDrawable(R.drawable.wx_pay_icon);
            int iconWidth = (int) DisplayUtil.dp2Px(getActivity(), 27);
            int iconHeight = (int) DisplayUtil.dp2Px(getActivity(), 27);
            drawable.setBounds(0, 0, iconWidth, iconHeight);
            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cardDetailText.setText(spannableString);
        } else {
            cardDetailText.setText(R.string.take_bus_self_card_no_channel);
        }

        tab1Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPayWithNoPass();
            }
        });
        tab2Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPayOrder();
            }
        });
        tab3Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(PayConstants.cardExpExp2Url);
            }
        });
    }

    /**
     * Delegates to showBalance with the balance string from the last loaded account info.
     */
    private void showBalanceView() {
        String balance = accountInfo.getBalance();
        showBalance(balance);
    }

    /**
     * First step of the re-authentication chain. It builds a key sign body on the calling thread,
     * sends it to selfAuth, and feeds the server's sign back into RidingCode.updateKeyData. On
     * success it moves on to authenticateCardIssuer; on any failure it shows the QR failure state.
     */
    private void authenticateKeySign() {
        // With no user id nothing happens: no request is sent, no waiting dialog is shown and the
        // state is left unchanged.
        if (!TextUtils.isEmpty(UserPreferences.getInstance().getUserId())) {
            // The dialog may already be up from loadAccountInfo, so it is only shown if it is not
            // showing.
            if (!waitingDialog.isShowing()) {
                showWaiting();
            }
            // begin updateKeySignBodyData
            Log.d("Zifaka", "updateKeySignBodyData.begin" + new Date().toString());
            // Runs synchronously before the network request; its sign param data is reused in the
            // callback, so the object is held as final.
            final ResultDataInfo resultDataInfo = RidingCode.getInstance(getActivity().getApplicationContext()).
                    updateKeySignBodyData(UserPreferences.getInstance().getUserId(), getPublicKey());
            PayRequestManager.getInstance().selfAuth(resultDataInfo.getSignBodyData(), new BaseCallback<SelfAuthResponse>() {
                // Passes the signed response together with the earlier sign param data and the
                // configured public key to updateKeyData.
                @Override
                public void onSuccess(final SelfAuthResponse response) {
                    // begin updateKeyData
                    RidingCode.getInstance(getActivity()).updateKeyData(resultDataInfo.getSignParamData(), response.getSign(),
                            getPublicKey(), new OnRidingCodeListener() {
                                @Override
                                public void onSuccess(final String code,
                                                      String msg, final String data) {
                                    Log.d("Zifaka", "updateKeySignBodyData.end" + new Date().toString());
                                    // RidingCode callbacks may arrive on another thread or after
                                    // the fragment has detached, so UI work is posted to the
                                    // activity and skipped when none is attached.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // end updateKeyData
                                                if ("00000".equals(code) && !TextUtils.isEmpty(data)) {
                                                    // The new card data is cached before the card issuer
                                                    // step, which needs keys that are already updated.
                                                    AccountCache.getInstance(getActivity()).setCardData(data);
                                                    authenticateCardIssuer();
                                                } else {
                                                    hideWaiting();
                                                    state = STATE_QRCODE_FAIL;
                                                    applyState();
                                                }
                                            }
                                        });
                                    }

                                }

                                // Unlike other failure paths, this one also shows the library's
                                // message as a toast before switching to QR failure.
                                @Override
                                public void onFail(String code, final String msg) {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideWaiting();
                                                ToastUtil.showToast(msg);
                                                state = STATE_QRCODE_FAIL;
                                                applyState();
                                            }
                                        });
                                    }
                                }
                            });
                }

                // A network error on selfAuth ends the chain with QR failure and leaves the cached
                // keys untouched.
                @Override
                public void onError(Throwable e, String errorMsg) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideWaiting();
                                state = STATE_QRCODE_FAIL;
                                applyState();
                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * Second step of the chain. It expects the waiting dialog to be shown already, because it
     * never shows it itself. It builds a card-issuer sign body, sends it to selfAuth, and passes
     * the server sign to updateCardIssuerData. Cached card data and loadQrCode follow only on
     * result "00000" with non-empty data.
     */
    private void authenticateCardIssuer() {
        if (!TextUtils.isEmpty(UserPreferences.getInstance().getUserId())) {
            // begin updateCardIssuerSignBodyData
            Log.d("Zifaka", "updateCardIssuerSignBodyData.begin" + new Date().toString());
            final ResultDataInfo resultDataInfo = RidingCode.getInstance(getActivity().getApplicationContext()).
                    updateCardIssuerSignBodyData(UserPreferences.getInstance().getUserId());
            Log.d("Zifaka", "updateCardIssuerSignBodyData.end" + new Date().toString());
            // Only "00000" continues. Any other result code, or an empty sign body, hides the
            // waiting dialog and shows QR failure. Inside this branch the code is
            // "00000", so the "00003" test below never matches.
            if (!"00000".equals(resultDataInfo.getResultCode()) || TextUtils.isEmpty(resultDataInfo.getSignBodyData())) {
                hideWaiting();
                state = STATE_QRCODE_FAIL;
                applyState();
                return;
            }
            if (!TextUtils.isEmpty(resultDataInfo.getResultCode()) && "00000".equals(resultDataInfo.getResultCode())) {
                if (!TextUtils.isEmpty(resultDataInfo.getSignBodyData())) {
                    if ("00003".equals(resultDataInfo.getResultCode())) {
                        hideWaiting();
                        state = STATE_QRCODE_FAIL;
                        applyState();
                        return;
                    }
                    // begin selfAuth
                    Log.d("Zifaka", "selfAuth.begin" + new Date().toString());
                    // Same backend call as in authenticateKeySign, now carrying the card-issuer
                    // sign body.
                    PayRequestManager.getInstance().selfAuth(resultDataInfo.getSignBodyData(), new BaseCallback<SelfAuthResponse>() {
                        @Override
                        public void onSuccess(final SelfAuthResponse response) {
                            // The sign param data from the synchronous step and the server's sign
                            // must belong to the same request, so both come from this one
                            // resultDataInfo.
                            RidingCode.getInstance(getActivity().getApplicationContext()).updateCardIssuerData(resultDataInfo.getSignParamData(), response.getSign(),
                                    getPublicKey(), new OnRidingCodeListener() {
                                        @Override
                                        public void onSuccess(final String code,
                                                              String msg, final String data) {
                                            Log.d("Zifaka", "selfAuth.end" + new Date().toString());
                                            if (getActivity() != null) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // end selfAuth
                                                        if ("00000".equals(code) && !TextUtils.isEmpty(data)) {
                                                            // Loading the code again with the new card data
                                                            // closes the loop that started from an empty or
                                                            // "00010" riding code.
                                                            AccountCache.getInstance(getActivity()).setCardData(data);
                                                            loadQrCode();
                                                        } else {
                                                            hideWaiting();
                                                            state = STATE_QRCODE_FAIL;
                                                            applyState();
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onFail(final String code,
                                                           String msg) {
                                            if (getActivity() != null) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The waiting dialog is hidden first, so it also
                                                        // goes away on the early return below.
                                                        hideWaiting();
                                                        if (!TextUtils.isEmpty(code)) {
                                                            // Maps card-issuer failure codes to screen states:
                                                            // "30054" to balance not enough, "30055" to no pay
                                                            // mode, "30002" to check progress, "30052" to no pay
                                                            // order and "20001" to state 1000.
                                                            if ("30054".equals(code)) {
                                                                state = STATE_BALANCE_NOT_ENOUGH;
                                                            } else if("30055".equals(code)) {
                                                                state = STATE_NO_PAY_MODE;
                                                            } else if ("30002".equals(code)) {
                                                                state = STATE_CHECK_PROGRESS;
                                                            } else if ("30052".equals(code)) {
                                                                state = STATE_NO_PAY_ORDER;
                                                            } else if("20001".equals(code)) {
                                                                state = 1000;
                                                            } else {
                                                                // An unrecognised non-empty code returns without
                                                                // calling applyState, so the screen keeps whatever
                                                                // state and layout it already had.
                                                                return;
                                                            }
                                                        } else {
                                                            // An empty failure code is treated as a QR failure.
                                                            state = STATE_QRCODE_FAIL;
                                                        }

                                                        applyState();
                                                    }
                                                });
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onError(Throwable e, String errorMsg) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideWaiting();
                                        state = STATE_QRCODE_FAIL;
                                        applyState();
                                    }
                                });
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Resets state to 0, which matches no case in applyState, before loading. A logged-out
     * user gets the not-login state and no request is made.
     */
    private void loadAccountInfo() {
        state = 0;
        if (UserPreferences.getInstance().isLogin()) {
            // begin getAccountInfo
            Log.d("Zifaka", "getAccountInfo.begin" + new Date().toString());
            showWaiting();
            // Fetches account info for the stored user id; the listener posts the result to the UI
            // thread before touching any views.
            AccountCode.getInstance(getActivity().getApplicationContext()).getAccountInfo(UserPreferences.getInstance().getUserId(),
                    new OnAccountCodeListener() {
                        @Override
                        public void onSuccess(String code, String msg, final Object data) {
                            // The body is handed over only when it is an AccountInfoBody and an
                            // activity is still attached.
                            if (data != null && data instanceof AccountInfoBody && getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onAccountInfoLoaded((AccountInfoBody) data);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            // On failure the screen shows the no-account-info state, whose retry
                            // calls this method again; showCardInfo then repaints any account info
                            // kept from an earlier load.
                            if (getActivity() != null) {
                                hideWaiting();
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        state = STATE_NO_ACCOUNT_INFO;
                                        applyState();
                                        showCardInfo();
                                    }
                                });
                            }
                        }
                    });
            return;
        } else {
            state = STATE_NOT_LOGIN;
            applyState();
            return;
        }
    }

    /**
     * Entered from onAccountInfoLoaded when pay mode "2" has agent channel "0".
     */
    private void showNoPayChannelState() {
        state = STATE_NO_PAY_CHANNEL;
        applyState();
    }

    /**
     * Started from the host activity rather than the fragment, so the 1001 result is delivered to
     * the activity's own onActivityResult.
     */
    private void openPayWithNoPass() {
        Intent intent = new Intent(getActivity(), PayWithNoPassActivity.class);
        getActivity().startActivityForResult(intent, 1001);
    }

    /**
     * Like openPayWithNoPass, this is launched through the host activity with request 1001.
     */
    private void openPayOrder() {
        Intent intent = new Intent(getActivity(), PayOrderActivity.class);
        getActivity().startActivityForResult(intent, 1001);
    }

    /**
     * Opened from the pay-mode badge and from the no-pay-mode retry. It reads accountInfo for the
     * ecardNo extra, so it depends on a completed load.
     */
    private void openPayMode() {
        Intent intent = new Intent(getActivity(), PayModeActivity.class);
        intent.putExtra("ecardNo", accountInfo.getEcardNo());
        startActivityForResult(intent, 1001);
    }

    private void openRecharge() {
        Intent intent = new Intent(getActivity(), RechargeActivity.class);
        startActivityForResult(intent, 1001);
    }

    /**
     * Opens the withdraw result page with both flags set; it is reached from the check-progress
     * retry.
     */
    private void openWithdrawResult() {
        Intent intent = new Intent(getActivity(), WithDrawResultActivity.class);
        intent.putExtra("isApplied", true);
        intent.putExtra("isFromRide", true);
        startActivityForResult(intent, 1001);
    }

    /**
     * Binds the base views first, then wires the pay-mode badge to openPayMode; this listener
     * stays fixed while the tab listeners are rebound on every view switch.
     */
    @Override
    protected void bindViews(View parent) {
        super.bindViews(parent);
        payModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPayMode();
            }
        });
        logoImage.setImageResource(R.drawable.ic_launcher);
    }

    /**
     * Refreshes the balance only while the detail view is showing and the loaded pay mode is "1";
     * other cases do nothing.
     */
    @Override
    public void onCardStateChanged() {
        if (showingDetail && accountInfo != null && TextUtils.equals(accountInfo.getPayConf(), "1")) {
            showWaiting();
            AccountCode.getInstance(getActivity().getApplicationContext())
                    .queryBalance(UserPreferences.getInstance().getUserId(), new OnAccountCodeListener() {
                        @Override
                        public void onSuccess(final String code, String msg, final Object data) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideWaiting();
                                        // Only result "00000" with String data updates the view.
                                        // Other results on the success path just hide the dialog.
                                        if ("00000".equals(code) && data instanceof String) {
                                            // The balance string is parsed as a float; a negative
                                            // value such as "-1.50" sets balance not enough, and
                                            // the view still shows "-1.50" as the balance.
                                            if(Float.valueOf((String)data) < 0) {
                                                state = STATE_BALANCE_NOT_ENOUGH;
                                                applyState();
                                            }
                                            showBalance((String) data);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideWaiting();
                                        ToastUtil.showToast("查询余额失败");
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Runs the follow-up action for the current state, matching the button label applyState chose;
     * -1, 0 and any other value do nothing.
     */
    @Override
    protected void retry() {
        switch (state) {
            case STATE_NOT_LOGIN:
                openAddCardActivity();
                break;
            case STATE_NO_PAY_CHANNEL:
                openPayWithNoPass();
                break;
            case STATE_QRCODE_FAIL:
                loadQrCode();
                break;
            case STATE_NO_PAY_MODE:
                openPayMode();
                break;
            case STATE_BALANCE_NOT_ENOUGH:
                openRecharge();
                break;
            case STATE_CHECK_PROGRESS:
                openWithdrawResult();
                break;
            case STATE_NO_PAY_ORDER:
                openTakeBusRecord();
                break;
            case STATE_NO_ACCOUNT_INFO:
                loadAccountInfo();
                break;
            // State 1000 sends the user to the feedback screen instead of any payment action.
            case 1000:
                FeedbackAPI.openFeedbackActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Starts a background riding-code fetch when a user id is stored; without one it goes straight
     * to QR failure.
     */
    @Override
    protected void loadQrCode() {
        if (!TextUtils.isEmpty(UserPreferences.getInstance().getUserId())) {
            new RidingCodeTask().execute();
        } else {
            hideWaiting();
            state = STATE_QRCODE_FAIL;
            applyState();
        }
    }

    /**
     * Full reload entry point, also used after any 1001 activity result.
     */
    @Override
    protected void refreshCard() {
        Log.d("nick", "SelfGenCardTakeBusFragment lazyLoad");
        loadAccountInfo();
    }

    /**
     * Fills the card name and number, then switches the detail area to the balance or pay-channel
     * layout by pay mode; without account info nothing changes.
     */
    protected void showCardInfo() {
        if (accountInfo != null) {
            cardNameText.setText(getString(R.string.take_bus_card_name, getString(R.string.app_city_name)));
            cardNoText.setText(getString(R.string.take_bus_card_no, accountInfo.getEcardNo()));
            if (TextUtils.equals(accountInfo.getPayConf(), "1")) {
                showBalanceView();
            } else if (TextUtils.equals(accountInfo.getPayConf(), "2")) {
                showPayChannelView();
            }
        }
    }

    /**
     * Read from app configuration on every call; the same key is used for the key-sign body and
     * both update calls.
     */
    String getPublicKey() {
        return ConfigReader.getString(getContext(), PayConstants.publicKeyName);
    }

    /**
     * Any result with request code 1001 triggers a reload, whatever the result code, because every
     * launcher here uses 1001.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            refreshCard();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Raw AsyncTask: riseRidingCode runs on a worker thread and the result is handled on the UI
     * thread.
     */
    class RidingCodeTask extends AsyncTask {

        /**
         * Synchronous library call made from doInBackground, so it stays off the UI thread.
         */
        protected ResultRidingCode fetchRidingCode(Object... objs) {
            return RidingCode.getInstance(getActivity().getApplicationContext()).riseRidingCode(UserPreferences.getInstance().getUserId());
        }

        /**
         * Runs on the UI thread after the fetch and decides between showing the code and
         * re-running the authentication chain.
         */
        protected void handleRidingCodeResult(ResultRidingCode code) {
            // The task can finish after the screen has gone, so it stops when the activity is
            // missing, finishing or destroyed.
            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                return;
            }
            // Result "00010" re-runs the key and card-issuer authentication, which calls
            // loadQrCode again once it succeeds.
            if (code.getResultCode().equals("00010")) {
                // refresh the key data, then retry
                authenticateKeySign();
                return;
            }
            final String ridingCode = code.getRidingCode();
            // An empty riding code takes the same re-authentication path as "00010".
            if (!TextUtils.isEmpty(ridingCode)) {
                hideWaiting();
                AccountCache.getInstance(getActivity()).setRidingCode(ridingCode);
                // Draws the riding code as a 220 by 220 QR bitmap; the code is cached first, so
                // AccountCache holds the value currently on screen.
                BitmapDrawable drawable = new BitmapDrawable(QrCodeBitmaps.createQrBitmap(getContext(), ridingCode, 220, 220));
                qrCodeImage.setImageDrawable(drawable);
                // State -1 is the success state; applyState shows the QR layout only for
                // -1 and the exception layout for every other state.
                state = -1;
                applyState();
            } else {
                authenticateKeySign();
            }
        }

        /**
         * Passes the task's arguments through to fetchRidingCode, which ignores them.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchRidingCode(params);
        }

        /**
         * Casts the Object result back to ResultRidingCode, the only type fetchRidingCode returns.
         */
        @Override
        protected void onPostExecute(Object obj) {
            handleRidingCodeResult((ResultRidingCode) obj);
        }
    }
}
