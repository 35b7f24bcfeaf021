/*
 * Runs the take-bus card screen for a self-generated card. It reads the cached pay configuration
 * ("1" or "2") and switches the card panel between a balance layout and a pay-channel layout,
 * wiring each tab to a page or URL. onAccountInfoLoaded takes account info from the fragment,
 * writes it to AccountCache, and then either sets an error mode or asks the fragment to refresh or
 * regenerate the code. setState and onRetry share the same mode numbers: setState sets the error
 * texts for a mode, and onRetry runs that mode's action. showRidingCode draws the QR code, sets
 * mode -1 and re-arms delayTask, which refreshes the code only while that mode still holds.
 */
package com.zt.paymodule.coupon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.belrifen.lib.model.body.AccountInfoBody;
import com.zt.paymodule.R;
import com.zt.paymodule.activity.BalanceActivity;
import com.zt.paymodule.activity.PayModeActivity;
import com.zt.paymodule.activity.PayOrderActivity;
import com.zt.paymodule.activity.PayWithNoPassActivity;
import com.zt.paymodule.activity.RechargeActivity;
import com.zt.paymodule.activity.TakeBusRecordActivity;
import com.zt.paymodule.activity.WithDrawResultActivity;
import com.zt.paymodule.net.PayConstants;
import com.zt.paymodule.util.AccountCache;
import com.zt.paymodule.util.BusCardManager;
import com.zt.paymodule.util.QrCodeBitmaps;
import com.zt.paymodule.fragment.SelfGenCardTakeBusNewFragment;
import com.zt.paymodule.net.response.BusCard;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.util.NetworkUtil;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.widget.CenterAlignImageSpan;

import github.alex.utils.DisplayUtil;

import java.util.List;

public class SelfGenCardTakeBusPresenter extends TakeBusCardView<SelfGenCardTakeBusNewFragment> {
    /**
     * False until the first onAccountInfoLoaded call. After that, each call reads the previously
     * cached pay conf as lastType so a change of pay mode can be detected. On the first call
     * lastType stays null, so no switch is reported.
     */
    private boolean payConfChecked = false;

    public SelfGenCardTakeBusPresenter(SelfGenCardTakeBusNewFragment fragment, View rootView) {
        super(fragment, rootView);
    }

    private String getStringRes(int id) {
        return fragment.getString(id);
    }

    private String getFormattedString(int id, String arg) {
        return fragment.getString(id, arg);
    }

    /**
     * Starts the page through the fragment, so the result is delivered to the fragment. The
     * open*Page methods that call the host activity's startActivityForResult directly have their
     * result delivered to the activity instead.
     */
    private void startActivityForRequest(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    private Activity getHostActivity() {
        return fragment.getActivity();
    }


    //渠道支付方式
    private void showPayChannelView() {
        // Layout for pay conf "2". Only tabs 1 to 3 are relabelled and rewired, so tab4 keeps
        // whatever visibility and text an earlier showBalanceState gave it.
        cardTitleText.setText(R.string.take_bus_card_channel);
        cardTipsText.setText(R.string.take_bus_self_card_pay_mmode_tips);

        tab1Icon.setImageResource(R.drawable.ic_take_bus_pay_channel);
        tab1Text.setText(R.string.take_bus_self_card_pay_channel);
        tab2Icon.setImageResource(R.drawable.ic_take_bus_pay_order);
        tab2Text.setText(R.string.take_bus_self_card_pay_order);
        tab3Icon.setImageResource(R.drawable.ic_take_bus_card_des);
        tab3Text.setText(R.string.take_bus_self_card_card_des);

        // cardDetailText is shared with the balance layout, which sets size 30. Resetting it here
        // keeps channel text at 17 after a switch from balance mode.
        cardDetailText.setTextSize(17);
        tab1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNoPassPayPage();
            }
        });

        tab2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPayOrderPage();
            }
        });
        tab3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(PayConstants.cardExpExp2Url);
            }
        });
        // The channel label in cardDetailText is not written here. showPayChannel is the method
        // that renders an agent code into it.
        fragment.queryAccountChannel();


    }

    private void showCardInfo() {
        // The tag comes from the cached pay conf, so it reflects whatever AccountCache held when
        // onStart ran.
        showPayModeTag(AccountCache.getInstance(getHostActivity()).getPayConf());
        if (BusCardManager.getInstance().getChannel3Cards() != null && BusCardManager.getInstance().getChannel3Cards().size() > 0) {
            cardNameText.setText(getStringRes(R.string.card_name));//获取一条即可
            // Only element 0 is shown.
            BusCard busCard = BusCardManager.getInstance().getChannel3Cards().get(0);
            cardNoText.setText(getFormattedString(R.string.take_bus_card_no, busCard.getCardNo()));
        } else {
            // No channel-3 cards are cached, so cards are loaded asynchronously and the first one
            // with channelId 3 is shown. A list without such a card, or an error, leaves the name
            // and number texts as they were.
            BusCardManager.getInstance().loadBusCards(new BusCardManager.BusCardCallback() {
                @Override
                public void onSuccess(List<BusCard> cards) {
                    if (cards != null && cards.size() > 0) {
                        for (BusCard busCard : cards) {
                            if (busCard.getChannelId() == 3) {
                                cardNameText.setText(getStringRes(R.string.card_name));//获取一条即可
                                cardNoText.setText(getFormattedString(R.string.take_bus_card_no, busCard.getCardNo()));
                                break;
                            }
                        }
                    }

                }

                @Override
                public void onError(String errorMsg) {

                }
            });
        }
    }

    private void showPayTypeTabs() {
        // Any value other than "1" or "2", including empty or null, leaves the tabs exactly as
        // they were.
        String payType = AccountCache.getInstance(activity).getPayConf();
        if ("1".equals(payType)) {
            showBalanceView();
        } else if ("2".equals(payType)) {
            showPayChannelView();

        }
    }

    private void showBalanceView() {
        // Shows the balance layout with empty amount text. showBalanceState is public, so a caller
        // can pass the real amount later.
        showBalanceState("");
    }

    private void openNoPassPayPage() {
        Intent intent = new Intent(getHostActivity(), PayWithNoPassActivity.class);
        // All pages use request code 1001. A result handler therefore cannot tell from the code
        // alone which page returned.
        getHostActivity().startActivityForResult(intent, 1001);
    }

    private void openPayOrderPage() {
        Intent intent = new Intent(getHostActivity(), PayOrderActivity.class);
        getHostActivity().startActivityForResult(intent, 1001);
    }

    private void openPayModePage() {
        Intent intent = new Intent(getHostActivity(), PayModeActivity.class);
        startActivityForRequest(intent, 1001);

    }

    private void openRechargePage() {
        Intent intent = new Intent(getHostActivity(), RechargeActivity.class);
        startActivityForRequest(intent, 1001);

    }

    private void openWithDrawResultPage() {
        Intent intent = new Intent(getHostActivity(), WithDrawResultActivity.class);
        // Both boolean extras are set to true for the withdraw result page when it is opened from
        // the ride screen.
        intent.putExtra("isApplied", true);
        intent.putExtra("isFromRide", true);
        startActivityForRequest(intent, 1001);
    }

    private void openBalancePage() {
        Intent intent = new Intent(getHostActivity(), BalanceActivity.class);
        startActivityForRequest(intent, 1001);

    }

    private void openTakeBusRecordPage() {
        TakeBusRecordActivity.start(getHostActivity());
    }

    @Override
    public void onRetry() {
        // Codes match setState's cases. For example, mode 14 shows the recharge text and a retry
        // opens RechargePage. Any unlisted mode, including -1, does nothing.
        switch (mode) {
            case 11:
                openNoPassPayPage();
                break;
            case 13:
                openPayModePage();
                break;
            case 14:
                openRechargePage();
                break;
            case 15:
                openWithDrawResultPage();
                break;
            case 1000:
                FeedbackAPI.openFeedbackActivity();
                break;
            case 10:
                openLogin();
                break;
            case 12:
                fragment.refreshData();
                break;
            case 16:
                openTakeBusRecordPage();
                break;
            case 17:
                fragment.checkAccountInfo();
                break;
        }
    }

    @Override
    public void setState(int newMode) {
        startReturnCard();
        mode = newMode;
        // While detailShown is true, visibility is left untouched and only texts change. The new
        // mode then takes effect on screen once the detail view is closed.
        if (!detailShown) {
            if (mode != -1) {
                qrcodeLayout.setVisibility(View.GONE);
                exceptionLayout.setVisibility(View.VISIBLE);
            } else {
                qrcodeLayout.setVisibility(View.VISIBLE);
                exceptionLayout.setVisibility(View.GONE);
            }
        }
        // Cases that don't set showQrcodeButton keep its previous text. Modes not listed change
        // only the layout visibility above.
        switch (mode) {
            case -1:
                showQrcodeButton.setText(R.string.take_bus_self_card_qrcode_take_bus);
                break;
            case 12:
                errorMsgText.setText(R.string.take_bus_qrcode_fail_msg);
                errorTipsText.setVisibility(View.INVISIBLE);
                retryButton.setText(R.string.take_bus_qrcode_fail_btn);
                break;
            case 1000:
                errorMsgText.setText(R.string.take_bus_black_list_msg);
                errorTipsText.setVisibility(View.VISIBLE);
                errorTipsText.setText(R.string.take_bus_black_list_msg_tips);
                retryButton.setText(R.string.take_bus_black_list_mode_btn);
                showQrcodeButton.setText(R.string.take_bus_self_card_qrcode_take_bus);
                break;
            case 11:
                // Only mode 11 also overwrites cardDetailText, replacing any channel label that
                // showPayChannel set.
                cardDetailText.setText(R.string.take_bus_self_card_no_channel);
                errorMsgText.setText(R.string.take_bus_no_pay_chanel_msg);
                errorTipsText.setVisibility(View.VISIBLE);
                errorTipsText.setText(R.string.take_bus_no_pay_chanel_msg_tips);
                retryButton.setText(R.string.take_bus_no_pay_chanel_btn);
                showQrcodeButton.setText(R.string.take_bus_no_pay_chanel_btn);

                break;
            case 13:
                errorMsgText.setText(R.string.take_bus_no_pay_mode_msg);
                errorTipsText.setVisibility(View.VISIBLE);
                errorTipsText.setText(R.string.take_bus_no_pay_mode_msg_tips);
                retryButton.setText(R.string.take_bus_no_pay_mode_btn);
                break;
            case 14:
                errorMsgText.setText(R.string.take_bus_balance_not_enough_msg);
                errorTipsText.setVisibility(View.VISIBLE);
                errorTipsText.setText(R.string.take_bus_balance_not_enough_msg_tips);
                retryButton.setText(R.string.recharge_rightnow);
                showQrcodeButton.setText(R.string.recharge_rightnow);
                break;
            case 15:
                errorMsgText.setText(R.string.pay_exception_three);
                retryButton.setText(R.string.check_progress);
                errorTipsText.setVisibility(View.INVISIBLE);
                showQrcodeButton.setText(R.string.check_progress);
                break;
            case 16:
                errorMsgText.setText(R.string.take_bus_had_no_pay_order);
                errorTipsText.setVisibility(View.VISIBLE);
                errorTipsText.setText(R.string.take_bus_had_no_pay_order_tips);
                retryButton.setText(R.string.take_bus_had_no_pay_order_btn);
                break;
            case 10:
                errorMsgText.setText(R.string.take_bus_not_login_msg);
                errorTipsText.setVisibility(View.INVISIBLE);
                retryButton.setText(R.string.take_bus_not_login_btn);
                break;
            case 17:
                errorMsgText.setText(R.string.take_bus_card_no_account_info);
                errorTipsText.setVisibility(View.INVISIBLE);
                retryButton.setText(R.string.take_bus_card_account_info_retry);
                showQrcodeButton.setText(R.string.take_bus_card_account_info_retry);
                break;
        }
    }

    @Override
    protected void initViews(View mainView) {
        super.initViews(mainView);
        // Tapping the pay-mode tag hands control to the fragment rather than opening a page here.
        payModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.openPayMode();
            }
        });
        logoImage.setImageResource(R.drawable.ic_launcher);
    }

    public void onAccountInfoLoaded(AccountInfoBody accountInfo) {
        // lastType is read before this call writes anything to AccountCache, so it reflects the
        // state left by the previous load.
        String lastType = null;
        if (payConfChecked) {
            lastType = AccountCache.getInstance(AppContext.getApplication()).getCardPayConf();
        }
        payConfChecked = true;
        // This first onStart still sees the old cached pay conf. The second call further down runs
        // after setPayConf, so the tabs and tag match the new value.
        onStart();
        String payType = accountInfo.getPayConf();
        // Without a pay conf the screen goes to mode 13 and both cached card and account pay conf
        // are cleared. The next call then reads an empty lastType and reports no switch.
        if (TextUtils.isEmpty(payType)) {
            //请设置支付方式
            startReturnCard();
            setState(13);
            AccountCache.getInstance(AppContext.getApplication()).saveCard("", "");
            AccountCache.getInstance(AppContext.getApplication()).saveAccountPayConf("");
        } else {
            AccountCache.getInstance(AppContext.getApplication()).setPayConf(payType);
            //记录卡号并展示
            AccountCache.getInstance(AppContext.getApplication()).saveCard(payType, accountInfo.getEcardNo());
            AccountCache.getInstance(AppContext.getApplication()).saveAccountPayConf(payType);
            onStart();
            if ("1".equals(payType)) {
                // An auto-withdraw in progress (paymentStat "2") takes precedence over a pay-mode
                // switch. For example, lastType "2", new "1" and paymentStat "2" gives mode 15,
                // not refreshKeysAndShowCode.
                if ("2".equals(accountInfo.getPaymentStat())) {//正在自动提现中
                    //展示自动提现状态
                    startReturnCard();
                    setState(15);
                } else if (!TextUtils.isEmpty(lastType) && !TextUtils.equals(lastType, accountInfo.getPayConf())) {//切换了支付方式，弹出引导
                    fragment.refreshKeysAndShowCode();
                } else {
                    fragment.refreshData();
                }
            } else if ("2".equals(payType)) {
                //有无可用渠道
                if ("0".equals(accountInfo.getAgentChannel())) {
                    //没有可用渠道
                    startReturnCard();
                    setState(11);
                } else {//展示渠道信息
                    //切换了支付方式，弹出引导
                    if (!TextUtils.isEmpty(lastType) && !TextUtils.equals(lastType, accountInfo.getPayConf())) {
                        fragment.refreshKeysAndShowCode();
                    } else {
                        fragment.refreshData();
                    }
                }
            }
        }
    }

    public void showPayChannel(String agent) {
        // Empty, null or "0" all lead to mode 11, which also writes the no-channel text into
        // cardDetailText.
        if (TextUtils.isEmpty(agent) || TextUtils.equals("0", agent)) {
            setState(11);
        } else {
            if ("1".equals(agent)) {//显示支付宝icon + apli
                SpannableString spannableString = new SpannableString(getStringRes(R.string.take_bus_card_pay_chanel_apli));
                Drawable drawable = fragment.getResources().getDrawable(R.drawable.ali_pay_icon);
                // The icon is a 27dp square. Its bounds must be set before the span uses it, or
                // the drawable would have zero size.
                drawable.setBounds(0, 0, (int) DisplayUtil.dp2Px(activity, 27), (int) DisplayUtil.dp2Px(activity, 27));
                CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
                // The span replaces the character at index 0, so the string resource's first
                // character serves only as a slot for the icon and must exist.
                spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                cardDetailText.setText(spannableString);
            } else if ("2".equals(agent))//显示微信icon + 微信支付
            {
                SpannableString spannableString = new SpannableString(fragment.getString(R.string.take_bus_card_pay_chanel_wx));
                Drawable drawable = fragment.getResources().getDrawable(R.drawable.wx_pay_icon);
                drawable.setBounds(0, 0, (int) DisplayUtil.dp2Px(activity, 27), (int) DisplayUtil.dp2Px(activity, 27));
                CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
                spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                cardDetailText.setText(spannableString);

            } else {//其他
                // Unknown agent codes show the no-channel text but, unlike "0", do not change the
                // mode.
                cardDetailText.setText(R.string.take_bus_self_card_no_channel);
            }
        }
    }

    @Override
    public void onStart() {
        // Card info first, then the tabs. Both read the same cached pay conf, so callers must
        // write AccountCache before calling this.
        showCardInfo();
        showPayTypeTabs();
    }

    public void showBalanceState(String balance) {
        cardTitleText.setText(R.string.take_bus_card_balance);
        cardTipsText.setText(R.string.take_bus_self_card_balance_tips);
        tab1Layout.setVisibility(View.VISIBLE);
        tab2Layout.setVisibility(View.VISIBLE);
        tab3Layout.setVisibility(View.VISIBLE);
        // Tab4 gets an icon and text but stays INVISIBLE. Its layout still occupies space, and no
        // click listener is set for it here.
        tab4Layout.setVisibility(View.INVISIBLE);
        tab1Icon.setImageResource(R.drawable.ic_take_bus_recharge);
        tab1Text.setText(R.string.take_bus_self_card_recharge);
        tab2Icon.setImageResource(R.drawable.ic_take_bus_balance_detail);
        tab2Text.setText(R.string.take_bus_self_card_balance_detail);
        tab3Icon.setImageResource(R.drawable.ic_take_bus_card_des);
        tab3Text.setText(R.string.take_bus_self_card_card_des);
        tab4Icon.setImageResource(R.drawable.ic_take_bus_auto_recharge);
        tab4Text.setText(R.string.take_bus_self_card_auto_recharge);
        cardDetailText.setTextSize(30);
        cardDetailText.setText(balance);
        // Clears any icon left in cardDetailText from an earlier layout.
        cardDetailText.setCompoundDrawables(null, null, null, null);
        tab1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The mode is checked at tap time, not when the listener is set, so entering mode
                // 1000 later still blocks recharge with a toast.
                if (mode == 1000) {
                    ToastUtil.showToast(R.string.take_bus_black_list_charge_tips);
                } else {
                    openRechargePage();
                }
            }
        });

        tab2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openBalancePage();
            }
        });
        tab3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(PayConstants.cardExpExp1Url);
            }
        });
    }

    @Override
    public void showRidingCode(String qrcodeData) {
        startReturnCard();
        // Refresh taps are blocked and the refresh text reads as refreshed for retryDelay ms, after
        // which refreshRunnable turns taps back on.
        showRefreshedDelayed(retryDelay);
        // delayTask is null until initData has run, so before that no auto-refresh is scheduled.
        // Removing before posting keeps at most one pending run and restarts the refreshPeriod
        // countdown with each new code.
        if (delayTask != null) {
            fragment.getHandler().removeCallbacks(delayTask);
            fragment.getHandler().postDelayed(delayTask, refreshPeriod);
        }
        // The raw code data is cached before it is drawn.
        AccountCache.getInstance(getHostActivity()).saveQrCode(qrcodeData);
        // The bitmap is 220 by 220 pixels.
        Bitmap bitmap = QrCodeBitmaps.createQrBitmap(activity, qrcodeData, 220, 220);
        qrcodeImage.setImageBitmap(bitmap);
        // Mode -1 is set after the image is in place. delayTask only refreshes while mode is -1,
        // so a later error state stops the auto-refresh.
        setState(-1);
    }

    public void showPayModeTag(String payType) {
        // The tag is made visible even for values other than "1" or "2", keeping its previous text
        // and background.
        payModeText.setVisibility(View.VISIBLE);
        if ("1".equals(payType)) {
            payModeText.setText(R.string.take_bus_mode_store);
            payModeText.setBackgroundResource(R.drawable.bg_change_pay_mode_recharge);
            topContentLayout.setBackgroundResource(R.drawable.bg_take_bus_card_recharge);
        } else if ("2".equals(payType)) {
            payModeText.setText(R.string.take_bus_mode_after_pay);
            payModeText.setBackgroundResource(R.drawable.bg_change_pay_mode_pay);
            topContentLayout.setBackgroundResource(R.drawable.bg_take_bus_card_pay);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The task is created only once, so repeated initData calls keep the same Runnable, and
        // removeCallbacks in showRidingCode can find and cancel it.
        if (delayTask == null) {
            delayTask = new Runnable() {
                @Override
                public void run() {
                    // The fragment reference may be null by the time the delayed run fires, so
                    // nothing is done then.
                    if (fragment == null) return;
                    // All four checks must pass. For example, a visible fragment in mode 14 skips
                    // the refresh, and so does one in mode -1 with the detail view open or no
                    // network. A skipped run is not re-posted here; showRidingCode posts the next
                    // one.
                    if (fragment.isVisible() && mode == -1 && !detailShown && NetworkUtil.isNetworkAvailable(AppContext.getApplication())) {
                        Log.d("alipayInside", "startScheduleAutoGen");
                        fragment.refreshData();
                    }
                }
            };
        }
    }
}
