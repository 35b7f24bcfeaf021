/*
 * Drives the ride-code card in a bus payment screen. It binds views from a fragment's root layout
 * and sends taps either to the fragment (refreshData, lazyLoad) or to login, retry or card-pack
 * screens. It also flips the card container between a QR/exception face and a card-detail face
 * using two chained animator sets. The constructor runs initRefreshTask, initData and initViews in
 * that order. Most callback methods are empty hooks for subclasses. QR refreshes are throttled by
 * making the QR controls unclickable and posting a runnable on the fragment's handler to re-enable
 * them. release cancels the posted runnables and drops the fragment and activity references.
 */
package com.zt.paymodule.coupon;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.phone.inside.api.result.buscode.BusGenCode;
import com.zt.paymodule.R;
import com.zt.paymodule.activity.JalrodexCardPackActivity;
import com.zt.paymodule.activity.JalrodexWebActivity;
import com.zt.paymodule.fragment.BaseTakeBusNewFragment;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.net.bean.JalrodexConfig;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.DialogWaiting;

/**
* des:乘车码
*/
public class TakeBusCardView<T extends BaseTakeBusNewFragment> implements AliInsideTakeBusCallback {
    /**
     * True while the card-detail face is showing. It is flipped only in the first animator's end
     * listener, so it changes once per full flip.
     */
    protected boolean detailShown = false;
    protected T fragment;
    protected Activity activity;
    protected DialogWaiting loadingDialog;
    protected LinearLayout exceptionLayout;
    protected TextView errorMsgText;
    protected TextView errorTipsText;
    protected Button retryButton;
    protected LinearLayout qrcodeLayout;
    protected ImageView qrcodeImage;
    protected TextView cardNameText;
    protected TextView cardNoText;
    protected ImageView translateImage;
    protected LinearLayout container;
    protected ImageView logoImage;
    protected RelativeLayout topContentLayout;
    protected TextView payModeText;
    protected LinearLayout adLayout;
    protected RelativeLayout selfCardDetailLayout;
    protected TextView cardTitleText;
    protected TextView cardDetailText;
    protected TextView cardTipsText;
    protected LinearLayout tab1Layout;
    protected TextView tab1Text;
    protected ImageView tab1Icon;
    protected LinearLayout tab2Layout;
    protected TextView tab2Text;
    protected ImageView tab2Icon;
    protected LinearLayout tab3Layout;
    protected TextView tab3Text;
    protected ImageView tab3Icon;
    protected LinearLayout tab4Layout;
    protected TextView tab4Text;
    protected ImageView tab4Icon;
    protected Button showQrcodeButton;
    protected ImageView openCardPackIcon;
    protected TextView refreshQrcodeText;

    protected AnimatorSet rotateFirstAnimator;
    protected AnimatorSet rotateSecondAnimator;
    protected Runnable refreshRunnable;
    protected Runnable delayTask;
    protected int retryDelay = 3000;
    /**
     * Evaluates to 60000 ms: 1000 * 60 * 1f is 60000.0f, which the cast truncates to 60000.
     */
    protected int refreshPeriod = (int) (1000 * 60 * 1f);
    //当前模式
    protected int mode;

    /**
     * The activity is taken from the fragment before initViews, because the loading dialog and the
     * animators need it. initRefreshTask runs first so refreshRunnable exists before any refresh
     * can be scheduled, and initData lets subclasses prepare data before views are bound.
     */
    public TakeBusCardView(T fragment, View rootView) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        initRefreshTask();
        initData();
        initViews(rootView);
    }

    protected void initViews(View rootView) {
        loadingDialog = DialogWaiting.build(activity);
        //异常状态布局
        exceptionLayout = rootView.findViewById(R.id.rl_take_bus_exception);
        errorMsgText = rootView.findViewById(R.id.tv_err_msg);
        errorTipsText = rootView.findViewById(R.id.tv_err_msg_tips);
        retryButton = rootView.findViewById(R.id.btn_retry);
        //二维码布局
        qrcodeLayout = rootView.findViewById(R.id.rl_take_bus_qrcode);
        qrcodeImage = rootView.findViewById(R.id.iv_qrcode);
        // Tapping the QR image asks the fragment to reload. disableRefresh turns this click off
        // during the throttling window.
        qrcodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.refreshData();
            }
        });
        cardNameText = rootView.findViewById(R.id.tv_card_name);
        cardNoText = rootView.findViewById(R.id.tv_card_no);
        translateImage = rootView.findViewById(R.id.iv_translate_view);
        translateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCard();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
        rootView.findViewById(R.id.tv_refresh_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.lazyLoad();
            }
        });
        // Logged-in users in mode -1 flip back to the QR face. Other modes fall through to the
        // onRetry hook, and logged-out users are sent to login.
        rootView.findViewById(R.id.btn_show_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserPreferences.getInstance().isLogin()) {
                    if (mode == -1) {
                        startRotateAnimation();
                        return;
                    }
                    onRetry();
                } else {
                    openLogin();
                }
            }
        });
        refreshQrcodeText = rootView.findViewById(R.id.tv_refresh_qrcode);
        refreshQrcodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.refreshData();
            }
        });
        container = rootView.findViewById(R.id.ll_container);
        topContentLayout = rootView.findViewById(R.id.rl_top_content);
        payModeText = rootView.findViewById(R.id.tv_pay_mode);
        adLayout = rootView.findViewById(R.id.ll_ad);
        rootView.findViewById(R.id.iv_take_bus_close_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adLayout.setVisibility(View.GONE);
            }
        });
        // If no ad response is stored, the ad layout is left as inflated. It is hidden only when a
        // response exists but carries no take-bus ad.
        if (PreferenceStore.getAdResponse() != null) {
            final JalrodexConfig ad = PreferenceStore.getAdResponse().getTakeBusCardAd();
            if (ad != null) {
                ((TextView) rootView.findViewById(R.id.tv_top_ad)).setText(ad.getTitle());
                adLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Parsing the URL and starting the view intent are wrapped so that a bad
                        // URL, or no app able to handle it, only prints a stack trace instead of
                        // crashing.
                        try {
                            //跳转浏览器
                            Uri uri = Uri.parse(ad.getDetailUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                adLayout.setVisibility(View.GONE);
            }

        }
        selfCardDetailLayout = rootView.findViewById(R.id.rl_self_card_detail);
        // The detail-face views are looked up inside selfCardDetailLayout, so the search is
        // limited to that subtree.
        cardTitleText = selfCardDetailLayout.findViewById(R.id.tv_card_title);
        cardDetailText = selfCardDetailLayout.findViewById(R.id.tv_card_detail);
        cardTipsText = selfCardDetailLayout.findViewById(R.id.tv_card_tips);
        tab1Layout = selfCardDetailLayout.findViewById(R.id.ll_tab1);
        tab2Layout = selfCardDetailLayout.findViewById(R.id.ll_tab2);
        tab3Layout = selfCardDetailLayout.findViewById(R.id.ll_tab3);
        tab4Layout = selfCardDetailLayout.findViewById(R.id.ll_tab4);
        tab1Text = selfCardDetailLayout.findViewById(R.id.tv_tab1);
        tab2Text = selfCardDetailLayout.findViewById(R.id.tv_tab2);
        tab3Text = selfCardDetailLayout.findViewById(R.id.tv_tab3);
        tab4Text = selfCardDetailLayout.findViewById(R.id.tv_tab4);
        tab1Icon = selfCardDetailLayout.findViewById(R.id.iv_tab1);
        tab2Icon = selfCardDetailLayout.findViewById(R.id.iv_tab2);
        tab3Icon = selfCardDetailLayout.findViewById(R.id.iv_tab3);
        tab4Icon = selfCardDetailLayout.findViewById(R.id.iv_tab4);
        showQrcodeButton = selfCardDetailLayout.findViewById(R.id.btn_show_qrcode);
        openCardPackIcon = rootView.findViewById(R.id.iv_open_card_pack);
        openCardPackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JalrodexCardPackActivity.start(activity);
            }
        });
        logoImage = rootView.findViewById(R.id.iv_logo);
        // Both steps need container, which is bound above, so they must stay after the
        // findViewById calls.
        loadAnimators();
        applyCameraDistance();
    }

    /**
     * The flip is allowed only for logged-in users; otherwise the login screen opens.
     */
    private void toggleCard() {
        if (UserPreferences.getInstance().isLogin()) {
            startRotateAnimation();
        } else {
            openLogin();
        }
    }

    /**
     * Multiplying by density keeps the perspective the same across screens. For example, density 3
     * gives 3,000,000. A large camera distance keeps the rotating container from being visibly
     * distorted or clipped during the flip.
     */
    private void applyCameraDistance() {
        float scale = activity.getResources().getDisplayMetrics().density;
        float cameraZ = 1000000;
        container.setCameraDistance(scale * cameraZ);
    }

    /**
     * Both sets animate container. The first half's end listener swaps the faces, then starts the
     * second half, so startRotateAnimation only has to start the first.
     */
    private void loadAnimators() {
        rotateFirstAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(activity, R.animator.take_bus_rotate_fir);
        rotateSecondAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(activity, R.animator.take_bus_rotate_sec);
        rotateFirstAnimator.setTarget(container);
        rotateSecondAnimator.setTarget(container);
        rotateFirstAnimator.addListener(new AnimatorListenerAdapter() {
            // Swaps the front and back content halfway through the flip
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Worked trace for mode -1 starting from the detail face hidden: qrcodeLayout and
                // exceptionLayout go GONE, the detail layout goes VISIBLE, and detailShown becomes
                // true. The next flip reverses this, with qrcodeLayout VISIBLE and the detail
                // layout GONE. Outside mode -1, exceptionLayout takes the place of the QR layout.
                if (mode == -1) {
                    qrcodeLayout.setVisibility(detailShown ? View.VISIBLE : View.GONE);
                    exceptionLayout.setVisibility(View.GONE);
                } else {
                    exceptionLayout.setVisibility(detailShown ? View.VISIBLE : View.GONE);
                    qrcodeLayout.setVisibility(View.GONE);
                }
                selfCardDetailLayout.setVisibility(detailShown ? View.GONE : View.VISIBLE);
                detailShown = !detailShown;
                if (detailShown) {
                    translateImage.setImageResource(R.drawable.ic_transfer_qrcode);
                } else {
                    translateImage.setImageResource(R.drawable.ic_transfer_detail);
                }
                // The second half starts only after the faces are swapped, so the new face is what
                // rotates into view. The fragment is then told to refresh.
                rotateSecondAnimator.start();
                fragment.onRefresh();

            }
        });
    }

    public void onStart() {
    }



    /**
     * Empty here. The retry button and the show-QR button outside mode -1 both route here, so
     * subclasses supply the behaviour.
     */
    public void onRetry() {
    }

    public void onCodeResult(BusGenCode code, String resultStr) {

    }

    @Override
    public void showRidingCode(String ridingCode) {

    }

    @Override
    public void showErrorMessage(String msg) {
    }


    /**
     * The dialog is shown only while an activity is held; after release it is skipped.
     */
    @Override
    public void refreshQrCode() {
        if (activity != null)
            loadingDialog.show();
    }

    @Override
    public void startReturnCard() {
        if (activity != null)
            loadingDialog.dimiss();
    }

    @Override
    public void setState(int state) {
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Returns true only while the loading dialog exists and is showing.
     */
    @Override
    public boolean isQrRequestAllowed() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * Only the first half is started here; the second half is chained from its end listener.
     */
    public void startRotateAnimation() {
        rotateFirstAnimator.start();
    }

    /**
     * When run, the runnable makes the QR image and refresh text clickable again and restores the
     * refresh prompt label.
     */
    public void initRefreshTask() {
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                enableRefresh();
                refreshQrcodeText.setText("点击刷新");
            }
        };
    }

    public void initData() {

    }

    /**
     * Makes the QR controls unclickable, shows the refreshed label, then re-enables them after
     * delay ms via refreshRunnable. If the fragment has no handler, nothing is posted and the
     * controls remain unclickable.
     */
    protected void showRefreshedDelayed(int delay) {
        disableRefresh();
        refreshQrcodeText.setText("已刷新");
        Handler handler = fragment.getHandler();
        if (handler != null)
            handler.postDelayed(refreshRunnable, delay);
    }


    public void disableRefresh() {
        qrcodeImage.setClickable(false);
        refreshQrcodeText.setClickable(false);
    }

    public void enableRefresh() {
        qrcodeImage.setClickable(true);
        refreshQrcodeText.setClickable(true);
    }

    /**
     * The target class name comes from AppContext.getVersion(). Request code 1001 is what
     * onActivityResult will receive for the login result.
     */
    protected void openLogin() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(activity,
                AppContext.getVersion()));
        activity.startActivityForResult(intent, 1001);
    }

    public boolean isDetailShown() {
        return detailShown;
    }

    protected void openWebPage(String url) {
        JalrodexWebActivity.start(activity, activity.getString(R.string.take_bus_self_card_card_des), url);
    }

    /**
     * Removing the callbacks before nulling fragment stops a pending refreshRunnable or delayTask
     * from touching views after teardown. Once activity is null, refreshQrCode and startReturnCard
     * skip the dialog.
     */
    public void release() {
        if (delayTask != null) {
            fragment.getHandler().removeCallbacks(delayTask);
        }
        if (refreshRunnable != null) {
            fragment.getHandler().removeCallbacks(refreshRunnable);
        }
        fragment = null;
        activity = null;
    }

    public int getMode() {
        return mode;
    }

}
