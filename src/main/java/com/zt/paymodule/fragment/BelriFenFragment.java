/*
 * Shows a bus-riding QR code on the front face of a flippable card and the account's balance or
 * deduction channel plus action tabs on the back face. The presenter is created in onCreate and
 * reports back through the view callbacks here. Each callback records the outcome in statusCode
 * and swaps the QR layout and the exception layout. statusCode then decides what the retry button
 * does, which face layout a flip reveals, and whether refreshes and auto-generation may fetch.
 * Loading is lazy: the first request waits until the view exists and the fragment is the visible
 * page. A Handler created in onCreateView runs a short refresh cooldown and a 60 s
 * auto-regeneration timer after each code is shown.
 */
package com.zt.paymodule.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrifen.lib.model.body.AccountInfoBody;
import com.zt.paymodule.R;
import com.zt.paymodule.activity.BelriFenBalanceActivity;
import com.zt.paymodule.activity.BelriFenPayAgentActivity;
import com.zt.paymodule.activity.BelriFenPayModeActivity;
import com.zt.paymodule.activity.BelriFenRechargeActivity;
import com.zt.paymodule.activity.BelriFenTransactionListActivity;
import com.zt.paymodule.activity.RealNameActivity;
import com.zt.paymodule.activity.TakeBusNewActivity;
import com.zt.paymodule.activity.JalrodexCardPackActivity;
import com.zt.paymodule.activity.JalrodexWebActivity;
import com.zt.paymodule.callback.GoldCardContract;
import com.zt.paymodule.presenter.GoldCardPresenter;
import com.zt.paymodule.util.BusCardManager;
import com.zt.paymodule.util.QrCodeBitmaps;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.util.NetworkUtil;
import com.zt.publicmodule.core.net.bean.JalrodexConfig;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.CenterAlignImageSpan;
import com.zt.publicmodule.core.widget.DialogWaiting;

import github.alex.utils.DisplayUtil;

/**
 * Serves as its host's QR refresh listener and as the view side of the gold-card contract, so the
 * presenter drives every state change through the overridden methods below.
 */
public class BelriFenFragment extends Fragment implements TakeBusNewActivity.QrCodeRefreshListener, GoldCardContract.GoldCardView {
    private static final String TAG = BelriFenFragment.class.getSimpleName();

    private LinearLayout containerLayout;
    private TextView cardNameText;
    private TextView cardNoText;
    private TextView payModeText;
    private ImageView switchIcon;
    private ImageView openCardPackIcon;
    private LinearLayout exceptionLayout;
    private TextView errorMsgText;
    private TextView errorTipsText;
    private Button retryButton;
    private TextView refreshCardText;
    private LinearLayout qrCodeLayout;
    private ImageView qrCodeImage;
    private TextView refreshQrCodeText;
    private RelativeLayout selfCardDetailLayout;
    private TextView cardTitleText;
    private TextView cardDetailText;
    private TextView cardTipsText;
    private LinearLayout tab1Layout;
    private ImageView tab1Icon;
    private TextView tab1Text;
    private LinearLayout tab2Layout;
    private ImageView tab2Icon;
    private TextView tab2Text;
    private LinearLayout tab3Layout;
    private ImageView tab3Icon;
    private TextView tab3Text;
    private LinearLayout tab4Layout;
    private ImageView tab4Icon;
    private TextView tab4Text;
    private Button showQrCodeButton;

    private AnimatorSet firstRotateAnimator;
    private AnimatorSet secondRotateAnimator;

    private DialogWaiting waitingDialog;

    private GoldCardContract.Presenter presenter;

    /**
     * Null until onAccountInfoLoaded runs, and updatePayModeView then falls back to a balance of
     * "0.00".
     */
    private AccountInfoBody accountInfo;
    /**
     * Pay configuration string: "0" selects the stored-value mode and "6" selects the
     * deduction-channel mode in the tab handlers. It is seeded from preferences in onCreate and
     * replaced whenever account info arrives.
     */
    private String currentPayMode;
    /**
     * Built once by scheduleAutoGen, then re-posted 60 s after every showQrCode call.
     */
    protected Runnable scheduleAutoGenRunnable;
    protected Runnable refreshEnableRunnable;
    /**
     * viewCreated and dataLoaded gate loadDataIfNeeded to one request per view lifetime.
     * onDestroyView clears both, so a recreated view loads again.
     */
    protected boolean viewCreated = false, dataLoaded = false;

    private LinearLayout adLayout;
    private TextView topAdText;
    private ImageView adCloseIcon;
    // 0 QR code shown, 1 real name needed, 2 arrears, 3 generation failed,
    // 4 low balance, 5 card not opened, 6 golden code registration
    private int statusCode = 3;
    /**
     * True while the QR or exception face is showing. It is toggled only when the first flip half
     * ends.
     */
    private boolean frontSide = true;
    private boolean enabled = true;


    /**
     * Keys for onActivityResult: 0 marks the real-name flow and 10 marks recharge.
     */
    private int realNameRequestCode = 0, rechargeRequestCode = 10;

    /**
     * Assigned in onCreateView, so nothing is posted before the view exists.
     */
    Handler handler;
    /**
     * Single slot shared by the real-name and get-card prompts, so opening one dismisses the
     * other; onDestroyView also dismisses it.
     */
    private AlertDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches qrCodeImage and refreshQrCodeText, so it may only run after onCreateView has
        // assigned them. It is posted only from startRefreshCooldown.
        refreshEnableRunnable = new Runnable() {
            @Override
            public void run() {
                qrCodeImage.setClickable(true);
                refreshQrCodeText.setClickable(true);
                refreshQrCodeText.setText("点击刷新");
            }
        };
        presenter = new GoldCardPresenter(this);
        // Read up front so the tabs and the back face work before account info has been loaded.
        currentPayMode = UserPreferences.getInstance().getBelriFenPayConf();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        waitingDialog = DialogWaiting.build(getActivity());
        View view = inflater.inflate(R.layout.fragment_golden_code, container, false);

        containerLayout = (LinearLayout) view.findViewById(R.id.ll_container);
        cardNameText = (TextView) view.findViewById(R.id.tv_card_name);
        cardNoText = (TextView) view.findViewById(R.id.tv_card_no);
        payModeText = (TextView) view.findViewById(R.id.tv_pay_mode);
        switchIcon = (ImageView) view.findViewById(R.id.iv_translate_view);
        // Starts the same two-half flip as showQrCodeButton; the face swap happens in the first
        // animator's end listener.
        switchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 翻转动画
                firstRotateAnimator.start();
            }
        });
        openCardPackIcon = (ImageView) view.findViewById(R.id.iv_open_card_pack);
        openCardPackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JalrodexCardPackActivity.start(getActivity());
            }
        });
        exceptionLayout = (LinearLayout) view.findViewById(R.id.rl_take_bus_exception);
        errorMsgText = (TextView) view.findViewById(R.id.tv_err_msg);
        errorTipsText = (TextView) view.findViewById(R.id.tv_err_msg_tips);
        retryButton = (Button) view.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClicked();
            }
        });
        refreshCardText = (TextView) view.findViewById(R.id.tv_refresh_card);
        qrCodeLayout = (LinearLayout) view.findViewById(R.id.rl_take_bus_qrcode);
        qrCodeImage = (ImageView) view.findViewById(R.id.iv_qrcode);
        refreshQrCodeText = (TextView) view.findViewById(R.id.tv_refresh_qrcode);
        refreshQrCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before fetching so repeated taps don't queue requests.
                // refreshEnableRunnable re-enables it after the cooldown that showQrCode starts.
                refreshQrCodeText.setClickable(false);
                showWaiting();
                presenter.fetchRidingCode();
            }
        });
        qrCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the refresh text: the image stays unclickable until the cooldown
                // runnable runs.
                qrCodeImage.setClickable(false);
                showWaiting();
                presenter.fetchRidingCode();
            }
        });
        selfCardDetailLayout = (RelativeLayout) view.findViewById(R.id.rl_self_card_detail);
        cardTitleText = (TextView) view.findViewById(R.id.tv_card_title);
        cardDetailText = (TextView) view.findViewById(R.id.tv_card_detail);
        cardTipsText = (TextView) view.findViewById(R.id.tv_card_tips);
        tab1Layout = (LinearLayout) view.findViewById(R.id.ll_tab1);
        tab1Icon = (ImageView) view.findViewById(R.id.iv_tab1);
        tab1Text = (TextView) view.findViewById(R.id.tv_tab1);
        tab1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTab1Click();
            }
        });
        tab2Layout = (LinearLayout) view.findViewById(R.id.ll_tab2);
        tab2Icon = (ImageView) view.findViewById(R.id.iv_tab2);
        tab2Text = (TextView) view.findViewById(R.id.tv_tab2);
        tab2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTab2Click();
            }
        });
        tab3Layout = (LinearLayout) view.findViewById(R.id.ll_tab3);
        tab3Icon = (ImageView) view.findViewById(R.id.iv_tab3);
        tab3Text = (TextView) view.findViewById(R.id.tv_tab3);
        tab3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCardDescription();
            }
        });
        tab4Layout = (LinearLayout) view.findViewById(R.id.ll_tab4);
        tab4Icon = (ImageView) view.findViewById(R.id.iv_tab4);
        tab4Text = (TextView) view.findViewById(R.id.tv_tab4);
        tab4Layout.setVisibility(View.VISIBLE);
        tab4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPayModeSettings();
            }
        });
        showQrCodeButton = (Button) view.findViewById(R.id.btn_show_qrcode);
        showQrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playFlipAnimation();
            }
        });

        // Must follow the lookup of containerLayout, because both animators target it and
        // initCameraDistance sets its camera distance.
        initFlipAnimators();
        initCameraDistance();
        adLayout = (LinearLayout) view.findViewById(R.id.ll_ad);
        topAdText = (TextView) view.findViewById(R.id.tv_top_ad);
        adCloseIcon = (ImageView) view.findViewById(R.id.iv_take_bus_close_ad);
        initAdView();
        // Fills the back face from stored preferences before any network data arrives.
        refreshPayModeView();
        handler = new Handler();
        // Set before loadDataIfNeeded, which returns early while viewCreated is false.
        viewCreated = true;
        loadDataIfNeeded();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        dataLoaded = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The front face needs nothing here. On the back face, account info is reloaded so balance
        // or pay-mode changes made in other screens appear, and onAccountInfoLoaded hides the
        // waiting dialog only in this back-face case.
        if (frontSide)
            return;
        showWaiting();
        presenter.loadAccountInfo(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May be called before onCreateView; loadDataIfNeeded ignores such calls until the view
        // exists.
        loadDataIfNeeded();
    }

    private void loadDataIfNeeded() {
        if (!viewCreated) {
            return;
        }
        // Example: the hint becomes true before the view exists, so nothing happens. onCreateView
        // then requests data and sets dataLoaded. Later hint toggles issue no further request.
        if (getUserVisibleHint()) {
            if (!dataLoaded) {
                requestQrCodeData();
            }
            dataLoaded = true;
        }
    }

    private void requestQrCodeData() {
        showWaiting();
        presenter.loadData();
    }

    private void initAdView() {
        adCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adLayout.setVisibility(View.GONE);
            }
        });
        // With no stored ad response, adLayout keeps the visibility given in the layout file; it
        // is hidden only when a response exists without a bus-card banner.
        if (PreferenceStore.getAdResponse() != null) {
            final JalrodexConfig bannerAd = PreferenceStore.getAdResponse().getTakeBusCardAd();
            if (bannerAd != null) {
                topAdText.setText(bannerAd.getTitle());
                adLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri uri = null;
                        Intent intent = null;
                        // Failures while parsing the detail URL or starting the activity, such as
                        // no activity handling the URI, are caught and printed, so the tap does
                        // nothing instead of crashing.
                        try {
                            uri = Uri.parse(bannerAd.getDetailUrl());
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                adLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The flip has two halves: the first rotates the container away, its end listener swaps faces
     * while the card is edge-on, and then the second half rotates it back into view.
     */
    private void initFlipAnimators() {
        firstRotateAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(
                getActivity(), R.animator.take_bus_rotate_fir);
        secondRotateAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(
                getActivity(), R.animator.take_bus_rotate_sec);

        firstRotateAnimator.setTarget(containerLayout);
        secondRotateAnimator.setTarget(containerLayout);

        firstRotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Set views' visibilities

                (statusCode == 0 ? qrCodeLayout : exceptionLayout)
                        .setVisibility(frontSide ? View.GONE : View.VISIBLE);

                selfCardDetailLayout.setVisibility(frontSide ? View.VISIBLE : View.GONE);
                frontSide = !frontSide;
                switchIcon.setImageResource(frontSide ? R.drawable.ic_transfer_detail : R.drawable.ic_transfer_qrcode);
                // Started only here, so the second half always follows the face swap.
                secondRotateAnimator.start();
            }
        });
        secondRotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After flipping back to the front with no code showing, a new code is requested.
                if (frontSide && statusCode != 0) {
                    showWaiting();
                    presenter.fetchRidingCode();
                }
            }
        });
    }

    private void initCameraDistance() {
        // Scales with screen density to keep perspective distortion small during rotation.
        // Example: density 3 gives a distance of 3,000,000.
        float cameraDistance = getActivity().getResources().getDisplayMetrics().density * 1000000;
        containerLayout.setCameraDistance(cameraDistance);
    }

    private void onRetryClicked() {
        // There is no case 0, because the retry button sits in the exception layout, which is
        // hidden while a code is shown.
        switch (statusCode) {
            case 3:
                // When offline it only warns; the fetch is still issued, and its failure comes
                // back through showQrCodeFailed.
                if (!new NetworkUtil(getActivity()).isConnected()) {
                    ToastUtil.showToast("网络未连接");
                }
                showWaiting();
                presenter.fetchRidingCode();
                break;
            case 1:
                startRealNameAuth();
                break;
            case 2:
                startActivity(new Intent(getActivity(), BelriFenTransactionListActivity.class));
                break;
            case 4:
                // The recharge result reloads data in onActivityResult.
                startActivityForResult(new Intent(getActivity(), BelriFenRechargeActivity.class), rechargeRequestCode);
                break;
            case 5:
                presenter.openTcard();
                break;
            case 6:
                presenter.registerBelriFen();
                break;
        }
    }

    private void playFlipAnimation() {
        firstRotateAnimator.start();
    }

    private void onTab1Click() {
        if (!new NetworkUtil(getActivity()).isConnected()) {
            ToastUtil.showToast("网络未连接");
            return;
        }

        // Switches on the string pay mode: "0" opens recharge and "6" opens the pay-agent screen;
        // any other value only logs.
        switch (currentPayMode) {
            case "0":
                startActivityForResult(new Intent(getActivity(), BelriFenRechargeActivity.class), rechargeRequestCode);
                break;
            case "6":
                startActivity(new Intent(getActivity(), BelriFenPayAgentActivity.class));
                break;
            default:
                Log.e(TAG, "mCurrentPayMode is null");
                break;
        }
    }

    private void onTab2Click() {
        if (!new NetworkUtil(getActivity()).isConnected()) {
            ToastUtil.showToast("网络未连接");
            return;
        }
        // Only mode "0" has a balance screen, which receives the balance text currently on
        // display.
        if(currentPayMode.equals("0")){
            Intent intent = new Intent(getActivity(), BelriFenBalanceActivity.class);
            // Sends the text shown on the back face, which updatePayModeView set to the account
            // balance.
            intent.putExtra("balance", cardDetailText.getText().toString());
            startActivity(intent);
        }else{
            Toast.makeText(getActivity(), "暂不支持", Toast.LENGTH_SHORT).show();
        }
    }

    private void openCardDescription() {
        JalrodexWebActivity.start(getActivity(), "卡片说明",
                "https://h.buspay.example//allapp/cardExp.html?appKey=YOUR_APP_KEY&channel=4");
    }

    private void openPayModeSettings() {
        if (!new NetworkUtil(getActivity()).isConnected()) {
            ToastUtil.showToast("网络未连接");
            return;
        }
        startActivity(new Intent(getActivity(), BelriFenPayModeActivity.class));
    }

    private void refreshPayModeView() {
        updatePayModeView();
    }

    /**
     * 创建定时自动生码任务
     */
    private void scheduleAutoGen() {
        // The guard makes creation one-time. The runnable fetches only when the fragment is
        // visible, a code is shown, the front face is up, and the network is available; otherwise
        // it does nothing until the next showQrCode re-posts it.
        if (scheduleAutoGenRunnable != null) {
            return;
        }
        scheduleAutoGenRunnable = new Runnable() {
            @Override
            public void run() {
                if (isVisible() && statusCode == 0 && frontSide && NetworkUtil.isNetworkAvailable(AppContext.getApplication())) {
                    Log.d("goldCode", "startScheduleAutoGen");
                    presenter.fetchRidingCode();
                }
            }
        };
    }

    @Override
    public String getCardType() {
        // Fixed identifier reported to the host for this card page.
        return "goldCard";
    }

    @Override
    public void refresh() {
        refreshQrCode();
    }

    @Override
    public void refreshQrCode() {
        Log.d(TAG, "refreshQrCode");
        // Only refreshes while a code is shown on the front face, so error screens and the back
        // face are not overwritten by a host-triggered fetch.
        if (statusCode == 0 && frontSide) {
            presenter.fetchRidingCode();
        }
    }

    /**
     * Disables both refresh targets and shows "已刷新" for duration ms. The re-enabling runnable is
     * posted only when the handler exists.
     */
    protected void startRefreshCooldown(int duration) {
        refreshQrCodeText.setClickable(false);
        qrCodeImage.setClickable(false);
        refreshQrCodeText.setText("已刷新");
        if (handler != null) {
            handler.postDelayed(refreshEnableRunnable, duration);
        }
    }

    @Override
    public void onAccountInfoLoaded(AccountInfoBody accountInfo) {
        // The waiting dialog is hidden only on the back face, matching onResume, which shows it
        // only there.
        if (!frontSide) {
            hideWaiting();
        }
        this.accountInfo = accountInfo;
        String goldPayConf = accountInfo.getPayConf();
        // Writes to preferences before refreshing, because updatePayModeView reads the pay
        // configuration from preferences rather than from this field.
        UserPreferences.getInstance().setBelriFenPayConf(goldPayConf);
        UserPreferences.getInstance().setBelriFenBalance(accountInfo.getBalance());
        currentPayMode = goldPayConf;
        refreshPayModeView();
    }

    @Override
    public String getCardNo() {
        // Always returns null for this card type.
        return null;
    }

    @Override
    public void showWaiting() {
        waitingDialog.show();
    }

    @Override
    public void hideWaiting() {
        waitingDialog.dismiss();
    }

    @Override
    public void updatePayModeView() {
        String payConf = UserPreferences.getInstance().getBelriFenPayConf();
        // Uses the loaded account balance, or "0.00" before any account info exists.
        String balance = accountInfo != null ? accountInfo.getBalance() : "0.00";

        // The pay-mode label and its background are reset to the store-mode resources whatever
        // payConf is.
        payModeText.setVisibility(View.VISIBLE);
        payModeText.setText(R.string.take_bus_mode_store);
        payModeText.setBackgroundResource(R.drawable.bg_change_pay_mode_recharge);

        // A payConf other than "0" or "6" leaves the name, detail and first three tabs as they
        // were; only tab 4 below is updated.
        if (payConf.equals("0")) {
            cardNameText.setText(AppContext.getApplication().getString(R.string.card_name));
            // The card number is shown only when at least one channel-4 card exists, and it uses
            // the first card in that list.
            if(BusCardManager.getInstance().getChannel4Cards().size() > 0) {
                cardNoText.setText(getString(R.string.take_bus_card_no, BusCardManager.getInstance().getChannel4Cards().get(0).getCardNo()));
            }
            cardTitleText.setText(R.string.take_bus_card_balance);
            cardTipsText.setText(R.string.take_bus_self_card_balance_tips);
            cardDetailText.setText(balance);

            tab1Icon.setImageResource(R.drawable.ic_take_bus_recharge);
            tab1Text.setText(R.string.take_bus_self_card_recharge);

            tab2Icon.setImageResource(R.drawable.ic_take_bus_balance_detail);
            tab2Text.setText(R.string.take_bus_self_card_balance_detail);

            tab3Icon.setImageResource(R.drawable.ic_take_bus_card_des);
            tab3Text.setText(R.string.take_bus_self_card_card_des);
        } else if (payConf.equals("6")) {
            cardNameText.setText(AppContext.getApplication().getString(R.string.card_name));
            cardTitleText.setText("扣款渠道");
            // The first of the two leading spaces is replaced by the icon span (range 0 to 1), and
            // the second space separates the icon from the text.
            SpannableString detailString = new SpannableString("  招行一网通");
            Drawable iconDrawable = getResources().getDrawable(R.drawable.channelid_4);
            // Bounds the channel icon to a 27 dp square so the span has a fixed size.
            iconDrawable.setBounds(0, 0, (int) DisplayUtil.dp2Px(getActivity(), 27), (int) DisplayUtil.dp2Px(getActivity(), 27));
            detailString.setSpan(new CenterAlignImageSpan(iconDrawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cardDetailText.setText(detailString);
            cardTipsText.setText("系统将根据您的扣款渠道进行自动扣款");

            tab1Icon.setImageResource(R.drawable.ic_take_bus_pay_channel);
            tab1Text.setText(R.string.take_bus_self_card_pay_channel);

            tab2Icon.setImageResource(R.drawable.ic_take_bus_pay_order);
            tab2Text.setText(R.string.take_bus_self_card_pay_order);

            tab3Icon.setImageResource(R.drawable.ic_take_bus_card_des);
            tab3Text.setText(R.string.take_bus_self_card_card_des);
        }

        tab4Icon.setImageResource(R.drawable.ic_golden_code_pay_mode);
        tab4Text.setText("扣款模式");
        tab4Layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRealNameRequired() {
        hideWaiting();
        // Like each failure handler except showQrCodeFailed, this records its status and switches
        // layouts whichever face is up; the flip listener relies on statusCode to pick the right
        // layout later.
        statusCode = 1;
        exceptionLayout.setVisibility(View.VISIBLE);
        qrCodeLayout.setVisibility(View.GONE);
        errorMsgText.setText("扫码乘车请先登记实名");
        errorTipsText.setText("用户未登记实名");
        errorTipsText.setVisibility(View.VISIBLE);
        retryButton.setText("实名认证");
        // The prompt appears only when the fragment is the visible page; see showRealNameDialog.
        showRealNameDialog();
    }

    @Override
    public void showCardNotOpened() {
        hideWaiting();
        statusCode = 5;
        exceptionLayout.setVisibility(View.VISIBLE);
        qrCodeLayout.setVisibility(View.GONE);
        errorMsgText.setText("请先领取金码卡");
        errorTipsText.setText("用户未领取金码卡");
        errorTipsText.setVisibility(View.VISIBLE);
        retryButton.setText("去领卡");
        // The get-card prompt's confirm button calls presenter.openTcard(), the same action as
        // retry for status 5.
        showGetCardDialog();
    }

    @Override
    public void showArrears() {
        hideWaiting();
        statusCode = 2;
        exceptionLayout.setVisibility(View.VISIBLE);
        qrCodeLayout.setVisibility(View.GONE);
        errorMsgText.setText("交易存在欠费情况");
        errorTipsText.setText("扫码乘车请先重新支付失败订单");
        errorTipsText.setVisibility(View.VISIBLE);
        retryButton.setText("去支付");
    }

    @Override
    public void showQrCodeFailed() {
        hideWaiting();
        // Only the front face records the failure. Example: with statusCode 0 and the back face
        // up, a failed auto-fetch leaves statusCode at 0, so the return flip still shows the last
        // code.
        if (frontSide) {
            statusCode = 3;
            exceptionLayout.setVisibility(View.VISIBLE);
            qrCodeLayout.setVisibility(View.GONE);
            errorMsgText.setText("生成公交码失败，请重试");
            errorTipsText.setText("请检查网络状态");
            errorTipsText.setVisibility(View.VISIBLE);
            retryButton.setText("重新生码");
        }
    }

    @Override
    public void showBalanceInsufficient() {
        hideWaiting();
        statusCode = 4;
        exceptionLayout.setVisibility(View.VISIBLE);
        qrCodeLayout.setVisibility(View.GONE);
        errorMsgText.setText("余额不足");
        errorTipsText.setText("用户余额不足5元，无法生成二维码，请先充值");
        errorTipsText.setVisibility(View.VISIBLE);
        retryButton.setText("去充值");
    }

    @Override
    public void showCachedQrCode() {
        hideWaiting();
        // Reads the last code stored in preferences; an empty or missing value leaves the current
        // layouts unchanged.
        String qrCode = UserPreferences.getInstance().getGoldenTmpQrcode();
        if(!TextUtils.isEmpty(qrCode)) {
            showQrCode(qrCode);
        }
    }

    @Override
    public void showQrCode(String qrCode) {
        hideWaiting();
        // statusCode becomes 0 and the image is set even on the back side. The views are only
        // swapped when frontSide is true, and the flip listener uses statusCode to show the QR
        // layout on the way back.
        statusCode = 0;
        // The code is rendered as a 220 by 220 bitmap.
        qrCodeImage.setImageBitmap(QrCodeBitmaps.createQrBitmap(getContext(), qrCode, 220, 220));
        if(frontSide) {
            exceptionLayout.setVisibility(View.GONE);
            qrCodeLayout.setVisibility(View.VISIBLE);
        }
        // Tap refresh is locked for 3000 ms after each new code.
        startRefreshCooldown(3000);
        scheduleAutoGen();

        // Removing before posting keeps at most one pending auto-fetch and restarts the 60 s
        // timer. Example: a code shown at t=0 and a manual refresh at t=20 s move the next
        // auto-fetch to t=80 s.
        if (scheduleAutoGenRunnable != null) {
            handler.removeCallbacks(scheduleAutoGenRunnable);
            handler.postDelayed(scheduleAutoGenRunnable, 60000);
        }
    }

    private void showRealNameDialog() {
        // Shown only for the visible page, and any earlier dialog in the slot is dismissed first.
        if (getUserVisibleHint()) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Non-cancelable, so the user must choose. The negative button only closes the dialog;
            // the positive one starts the real-name flow.
            dialog = new AlertDialog.Builder(getContext())
                    .setCancelable(false)
                    .setMessage("请先完成实名认证")
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startRealNameAuth();
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    private void showGetCardDialog() {
        if (getUserVisibleHint()) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Same pattern as the real-name prompt, but confirming asks the presenter to open the
            // card.
            dialog = new AlertDialog.Builder(getContext())
                    .setCancelable(false)
                    .setMessage("请先领取乘车卡")
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            presenter.openTcard();
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    public void startRealNameAuth() {
        // Uses realNameRequestCode so onActivityResult can route the result.
        startActivityForResult(new Intent(getActivity(), RealNameActivity.class), realNameRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == realNameRequestCode) {
            // Success is recognised only when the result equals RealNameActivity.resultCode, and
            // then a code is fetched right away.
            if (resultCode == RealNameActivity.resultCode) {
                ToastUtil.showToast("实名认证成功");
                presenter.fetchRidingCode();
            } else {
                ToastUtil.showToast("实名认证失败");
            }
        } else if(requestCode == rechargeRequestCode) {
            // Any return from recharge reloads all data, whatever the result code.
            presenter.loadData();
        }
    }
}
