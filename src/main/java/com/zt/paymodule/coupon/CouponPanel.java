/*
 * Drives the ride-code coupon area inside a host coupon fragment: it binds the views, shows a
 * loading, light-error or full error state, and pages through coupon fragments, each with its own
 * QR code. The host calls showCoupons to build the pager, handleAccountInfo to decide between an
 * error state and a QR refresh, and showQrcode or showRidingCode to draw the code. Page changes
 * reuse a QR bitmap younger than 30 seconds from qrCache, or else ask the host to reload account
 * info. errorCode is shared between showErrorState, which picks the message and button text, and
 * onRetryClicked, which picks the follow-up screen for the same code.
 */
package com.zt.paymodule.coupon;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.makeramen.roundedimageview.RoundedImageView;
import com.belrifen.lib.model.body.AccountInfoBody;
import com.jalrodex.TQR.couponlib.model.vo.CouponListOrIconBody;
import com.zt.paymodule.R;
import com.zt.paymodule.activity.PayLoginActivity;
import com.zt.paymodule.activity.PayModeActivity;
import com.zt.paymodule.activity.PayWithNoPassActivity;
import com.zt.paymodule.activity.RechargeActivity;
import com.zt.paymodule.activity.TakeBusNewActivity;
import com.zt.paymodule.activity.TakeBusRecordActivity;
import com.zt.paymodule.activity.WithDrawResultActivity;
import com.zt.paymodule.activity.JalrodexCouponFragment;
import com.zt.paymodule.activity.JalrodexWebActivity;
import com.zt.paymodule.coupon.activity.PurchaseCenterActivity;
import com.zt.paymodule.fragment.JalrodexCouponImgFragment;
import com.zt.paymodule.net.PayConstants;
import com.zt.paymodule.util.AccountCache;
import com.zt.paymodule.util.QrCodeBitmaps;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.net.ImageLoader;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.CouponViewPager;

import github.alex.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 乘车码卡券部分的封装
 * 包含问题提示、卡券
 */
public class CouponPanel implements CouponDetailView, AliInsideTakeBusCallback {
    /**
     * Layout passed in by the host; every view below is looked up from it once in initViews.
     */
    private View rootView;
    /**
     * Host fragment used for context, activity launches and reloads; release() sets it to null,
     * after which pending QR tasks exit early.
     */
    private JalrodexCouponFragment fragment;

    //loading态
    private RelativeLayout loadingLayout;
    //loading态

    //问题提示
    private RelativeLayout exceptionLightLayout;
    //问题提示

    //卡券二维码切换

    //二维码缓存，与卡券对应
    private Map<String, CachedQrCode> qrCache;
    //卡券区域
    private RelativeLayout noLoginLayout;
    /**
     * Shows the current coupon's QR bitmap; tapping it asks the host to refresh by state.
     */
    private ImageView qrCodeView;
    private RadioGroup indicatorGroup;
    /**
     * Custom pager whose sliding is locked while a cached code is being shown and unlocked in
     * onCodeRequestFinished.
     */
    private CouponViewPager couponPager;
    private CouponPagerAdapter pagerAdapter;
    /**
     * One page fragment per coupon, rebuilt by showCoupons; the adapter's getItem and getCount
     * read this list directly, and currentPage indexes into it.
     */
    private List<JalrodexCouponImgFragment> couponFragments;
    //卡券区域

    //公交丽人
    private RoundedImageView publicImage;
    //公交丽人

    //购券
    private RelativeLayout goonBuyLayout;
    //购券

    //错误提示
    private LinearLayout qrCodeLayout;
    private LinearLayout exceptionLayout;
    protected TextView errorMsg;
    protected TextView errorTips;
    protected Button retryButton;
    /**
     * Age limit in milliseconds for a cached QR code to be reused on page change.
     */
    private long refreshTimeoutMillis = 30000L;
    private int currentPage = 0;
    /**
     * Runs QR bitmap generation off the UI thread in showQrCode.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Last code passed to showErrorState or setErrorCode; -1 means the QR is shown, and 0 or any
     * code not handled below makes the retry button do nothing.
     */
    private int errorCode = 0;

    /**
     * Each case mirrors the message set for the same code in showErrorState, so a new error code
     * needs an entry in both switches.
     */
    public void onRetryClicked() {
        switch (errorCode) {
            case 10: //未登陆
                openLogin();
                break;
            case 11: //付费渠道未激活
                openPayWithNoPass();
                break;
            case 12: //码获取失败
                fragment.refreshByState();
                break;
            case 13: //支付方式未选
                openPayMode();
                break;
            case 14: //余额不足
                openRecharge();
                break;
            case 15://乘车码停用
                openWithdrawResult();
                break;
            case 16://有未支付订单
                openTakeBusRecord();
                break;
            case 17://账户数据错误
                fragment.loadAccountInfo();
                break;
            case 1000://黑名单
                FeedbackAPI.openFeedbackActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Builds an explicit component from the host activity and the class name returned by
     * AppContext.getAppSecret(), and starts it for result with request code 9001 rather than the
     * 9002/9003 codes from getRequestCode.
     */
    protected void openLogin() {
        Intent mIntent = new Intent();
        mIntent.setComponent(new ComponentName(fragment.getActivity(),
                AppContext.getAppSecret()));
        fragment.startActivityForResult(mIntent, 9001);
    }

    /**
     * Swaps the coupon pager for a single image; the click opens the web page only when linkUrl is
     * non-empty, so a missing link leaves the image inert.
     */
    public void showPublicImage(String imgUrl, final String linkUrl) {
        publicImage.setVisibility(View.VISIBLE);
        couponPager.setVisibility(View.GONE);
        ImageLoader.loadImage(fragment, imgUrl, publicImage, R.drawable.img_coupon_default);
        publicImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkUrl != null && !TextUtils.isEmpty(linkUrl)) {
                    JalrodexWebActivity.start(fragment.getActivity(), "欢迎使用", linkUrl);
                }
            }
        });
    }

    /**
     * Rebuilds all pages from scratch: cached codes are cleared because they are keyed to the old
     * coupons, and each coupon is passed to its page under the "coupon" argument key.
     */
    public void showCoupons(List<CouponListOrIconBody> coupons) {
        qrCache.clear();
        couponFragments.clear();
        publicImage.setVisibility(View.GONE);
        couponPager.setVisibility(View.VISIBLE);
        // The continue-buying bar appears only when there is exactly one coupon and its count is
        // 1; for example two coupons, or one coupon with count 3, hide it.
        if (coupons.size() == 1 && coupons.get(0).getCouponCount() == 1) {
            goonBuyLayout.setVisibility(View.VISIBLE);
        } else {
            goonBuyLayout.setVisibility(View.GONE);
        }
        for (CouponListOrIconBody coupon : coupons) {
            JalrodexCouponImgFragment fragment = new JalrodexCouponImgFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("coupon", coupon);
            fragment.setArguments(bundle);
            couponFragments.add(fragment);
        }
        // The adapter reports POSITION_NONE for every page, so this notify replaces every old page
        // with the new ones.
        pagerAdapter.setFragments(couponFragments);

        indicatorGroup.removeAllViews();
        // Indicator dots are added only for two or more pages, each 6dp square with 2dp side
        // margins and not clickable; the first dot is checked to match page 0.
        if (couponFragments.size() > 1) {
            indicatorGroup.setVisibility(View.VISIBLE);
            for (int i = 0; i < couponFragments.size(); i++) {
                RadioButton radioButton = new RadioButton(fragment.getContext());
                radioButton.setClickable(false);
                radioButton.setButtonDrawable(null);
                radioButton.setBackgroundResource(R.drawable.take_bus_vp_indicator);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams((int) DisplayUtil.dp2Px(fragment.getContext(), 6), (int) DisplayUtil.dp2Px(fragment.getContext(), 6));
                params.setMargins((int) DisplayUtil.dp2Px(fragment.getContext(), 2), 0, (int) DisplayUtil.dp2Px(fragment.getContext(), 2), 0);
                indicatorGroup.addView(radioButton, params);
            }
            int checkedId = indicatorGroup.getChildAt(0).getId();
            indicatorGroup.check(checkedId);
        }


        // Resetting currentPage here keeps getCurrentCouponId in step with the first page even if
        // no page-selected callback fires.
        couponPager.setCurrentItem(0);
        currentPage = 0;
    }

    @Override
    public void onCodeRequestFinished() {
        // Unlocks paging once a code has been drawn, pairing with disableSlide in onPageSelected.
        couponPager.setmCanSlide(true);
    }

    public void disableSlide() {
        couponPager.setmCanSlide(false);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Reads the id from the page at currentPage; the list must have a page at that index, since
     * only a null entry falls back to an empty id.
     */
    public String getCurrentCouponId() {
        if (couponFragments.get(currentPage) != null) {
            return couponFragments.get(currentPage).getCoupon().getCouponId();
        } else {
            return "";
        }
    }

    public void setNoLoginVisibility(int visibility) {
        noLoginLayout.setVisibility(visibility);
    }

    private void openTakeBusRecord() {
        Intent intent = new Intent(fragment.getActivity(), TakeBusRecordActivity.class);
        fragment.startActivityForResult(intent, getRequestCode());
    }

    private void openPayWithNoPass() {
        Intent intent = new Intent(fragment.getActivity(), PayWithNoPassActivity.class);
        fragment.startActivityForResult(intent, getRequestCode());
    }

    private void openPayMode() {
        Intent intent = new Intent(fragment.getActivity(), PayModeActivity.class);
        fragment.startActivityForResult(intent, getRequestCode());
    }

    private void openRecharge() {
        Intent intent = new Intent(fragment.getActivity(), RechargeActivity.class);
        fragment.startActivityForResult(intent, getRequestCode());
    }

    private void openWithdrawResult() {
        Intent intent = new Intent(fragment.getActivity(), WithDrawResultActivity.class);
        intent.putExtra("isApplied", true);
        intent.putExtra("isFromRide", true);
        fragment.startActivityForResult(intent, getRequestCode());
    }

    /**
     * Request code 9002 is used while the host fragment's state is 11, otherwise 9003, so the
     * result of a launched screen can be told apart by the host state at launch time.
     */
    private int getRequestCode() {
        if (fragment.getState() == 11) {
            return 9002;
        } else {
            return 9003;
        }
    }


    /**
     * initViews needs rootView and fragment set first, and the lists must exist before any
     * showCoupons or page callback runs.
     */
    public CouponPanel(JalrodexCouponFragment fragment, View parentView) {
        this.rootView = parentView;
        this.fragment = fragment;
        couponFragments = new ArrayList<>();
        qrCache = new HashMap<>();
        initViews();
    }


    /**
     * 显示服务异常等异常状态
     */
    @Override
    public void showError() {
        // Used for service failures: only the light error overlay is shown, leaving the QR and
        // error layouts as they were.
        hideLoading();
        showExceptionLight();
    }

    @Override
    public void showErrorCode(int errorCode) {
        showErrorState(errorCode);
    }

    @Override
    public void setState(int errorCode) {
        showErrorState(errorCode);
    }

    /**
     * Hides loading in every case; -1 shows the QR layout and any other code shows the error
     * layout, whose texts are updated only for the listed codes, so an unknown code keeps the
     * previous texts.
     */
    public void showErrorState(int errorCode) {
        hideLoading();
        this.errorCode = errorCode;
        if (errorCode == -1) {
            exceptionLayout.setVisibility(View.GONE);
            qrCodeLayout.setVisibility(View.VISIBLE);
        } else {
            exceptionLayout.setVisibility(View.VISIBLE);
            qrCodeLayout.setVisibility(View.GONE);
        }
        switch (this.errorCode) {
            case 10://未登录
                errorMsg.setText(R.string.take_bus_not_login_msg);
                retryButton.setText(R.string.take_bus_not_login_btn);
                // INVISIBLE rather than GONE keeps the tips line's space so the button does not
                // move between states.
                errorTips.setVisibility(View.INVISIBLE);
                break;
            case 11://付费渠道未激活
                errorMsg.setText(R.string.take_bus_no_pay_chanel_msg);
                errorTips.setVisibility(View.VISIBLE);
                errorTips.setText(R.string.take_bus_no_pay_chanel_msg_tips);
                retryButton.setText(R.string.take_bus_no_pay_chanel_btn);
                break;
            case 12://码状态异常
                errorMsg.setText(R.string.take_bus_qrcode_fail_msg);
                errorTips.setVisibility(View.INVISIBLE);
                retryButton.setText(R.string.take_bus_qrcode_fail_btn);
                break;
            case 13://支付方式未选取
                errorMsg.setText(R.string.take_bus_no_pay_mode_msg);
                errorTips.setVisibility(View.VISIBLE);
                errorTips.setText(R.string.take_bus_no_pay_mode_msg_tips);
                retryButton.setText(R.string.take_bus_no_pay_mode_btn);
                break;
            case 14://余额不足
                errorMsg.setText(R.string.take_bus_balance_not_enough_msg);
                errorTips.setVisibility(View.VISIBLE);
                errorTips.setText(R.string.take_bus_balance_not_enough_msg_tips);
                retryButton.setText(R.string.recharge_rightnow);
                break;
            case 15://乘车码停用
                errorMsg.setText(R.string.pay_exception_three);
                errorTips.setVisibility(View.INVISIBLE);
                retryButton.setText(R.string.check_progress);
                break;
            case 16://有未支付订单
                errorMsg.setText(R.string.take_bus_had_no_pay_order);
                errorTips.setVisibility(View.VISIBLE);
                errorTips.setText(R.string.take_bus_had_no_pay_order_tips);
                retryButton.setText(R.string.take_bus_had_no_pay_order_btn);
                break;
            case 17://查询账户数据错误
                errorMsg.setText(R.string.take_bus_card_no_account_info);
                errorTips.setVisibility(View.INVISIBLE);
                retryButton.setText(R.string.take_bus_card_account_info_retry);
                break;
            case 1000://黑名单
                errorMsg.setText(R.string.take_bus_black_list_msg);
                errorTips.setVisibility(View.VISIBLE);
                errorTips.setText(R.string.take_bus_black_list_msg_tips);
                retryButton.setText(R.string.take_bus_black_list_mode_btn);
                break;
            default:
                break;
        }
    }


    /**
     * Binds views and listeners; the refresh icon hides the light error overlay before asking the
     * host to reload coupons, so a new failure can show it again.
     */
    private void initViews() {
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_coupon_loading);
        exceptionLightLayout = (RelativeLayout) rootView.findViewById(R.id.ll_coupon_exception_light);
        noLoginLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_login);
        rootView.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLogin();
            }
        });

        rootView.findViewById(R.id.iv_refresh_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exceptionLightLayout.setVisibility(View.GONE);
                fragment.loadCoupons();
            }
        });

        // On API levels above 22 the progress bar gets a separate indeterminate drawable; older
        // levels keep the layout's default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Drawable drawable = fragment.getContext().getApplicationContext().getResources().getDrawable(R.drawable.coupon_waiting_list_above_sdk_22);
            ((ProgressBar) rootView.findViewById(R.id.progress_image)).setIndeterminateDrawable(drawable);
        }

        qrCodeView = (ImageView) rootView.findViewById(R.id.iv_qrcode);
        indicatorGroup = (RadioGroup) rootView.findViewById(R.id.rg_vp_ind);
        rootView.findViewById(R.id.tv_take_bus_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users open the card screen with "selfCard"; others go to the login
                // screen first.
                if (UserPreferences.getInstance().isLogin()) {
                    TakeBusNewActivity.start(fragment.getActivity(), "selfCard");
                } else {
                    PayLoginActivity.start(fragment.getActivity());
                }
            }
        });
        rootView.findViewById(R.id.tv_buy_coupon_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchaseCenterActivity.start(fragment.getActivity());
            }
        });
        rootView.findViewById(R.id.tv_use_explain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JalrodexWebActivity.start(fragment.getActivity(), fragment.getString(R.string.use_explain), PayConstants.useDescriptionUrl);
            }
        });
        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.refreshByState();
            }
        });

        couponPager = (CouponViewPager) rootView.findViewById(R.id.vp_coupon_list);
        pagerAdapter = new CouponPagerAdapter(fragment.getActivity().getSupportFragmentManager());
        couponPager.setAdapter(pagerAdapter);
        // Only page selection matters; scroll callbacks are left empty.
        couponPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Assumes the indicator dots exist for this position; they are added whenever
                // there is more than one page.
                int checkedId = indicatorGroup.getChildAt(position).getId();
                indicatorGroup.check(checkedId);
                // Reuses a cached code when it is at most refreshTimeoutMillis old: cached at 0 ms
                // and selected at 20000 ms gives 20000 ≤ 30000, so it is redrawn and paging locked
                // until drawing ends; at 31000 ms the host reloads account info instead.
                if (qrCache.get(getCurrentCouponId()) != null &&
                        new Date().getTime() - qrCache.get(getCurrentCouponId()).time <= refreshTimeoutMillis) {
                    disableSlide();
                    showQrCode(getCurrentCouponId(), qrCache.get(getCurrentCouponId()).qrCode);
                } else {
                    fragment.loadAccountInfo();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Image shown instead of the pager by showPublicImage.
        publicImage = (RoundedImageView) rootView.findViewById(R.id.iv_public);

        goonBuyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_goon_buy);
        rootView.findViewById(R.id.btn_goon_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchaseCenterActivity.start(fragment.getActivity());
            }
        });

        qrCodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_coupon_qrcode);
        exceptionLayout = (LinearLayout) rootView.findViewById(R.id.ll_coupon_exception);
        errorMsg = (TextView) rootView.findViewById(R.id.tv_err_msg);
        errorTips = (TextView) rootView.findViewById(R.id.tv_err_msg_tips);
        retryButton = (Button) rootView.findViewById(R.id.btn_retry);
        // The retry button's action depends on the errorCode in effect when it is pressed.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClicked();
            }
        });


        rootView.findViewById(R.id.tv_refresh_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.refreshByState();
            }
        });

    }


    /**
     * A code string and the Date time in milliseconds when it was drawn, used to judge its age in
     * onPageSelected.
     */
    class CachedQrCode {
        long time;
        String qrCode;

        public CachedQrCode(long time, String qrCode) {
            this.time = time;
            this.qrCode = qrCode;
        }
    }

    /**
     * State pager adapter over the coupon page fragments, using the host activity's fragment
     * manager.
     */
    class CouponPagerAdapter extends FragmentStatePagerAdapter {
        private List<JalrodexCouponImgFragment> fragments = new ArrayList<>();

        CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Copies the given list and notifies the pager; the pages themselves come from getItem and
         * getCount below.
         */
        void setFragments(List<JalrodexCouponImgFragment> fragmentList) {
            fragments.clear();
            fragments.addAll(fragmentList);
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager drop and recreate all pages on each
            // notify, so a new coupon list never shows stale pages.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return couponFragments.get(position);
        }

        @Override
        public int getCount() {
            return couponFragments.size();
        }
    }

    /**
     * An empty payConf clears the saved card and shows error 13; otherwise card number and payConf
     * are saved before the checks below.
     */
    public void handleAccountInfo(AccountInfoBody body) {
        String payConf = body.getPayConf();
        if (TextUtils.isEmpty(payConf)) {
            hideLoading();
            showErrorState(13);
            AccountCache.getInstance(AppContext.getApplication()).saveCard("", "");
            return;
        }
        AccountCache.getInstance(AppContext.getApplication()).saveCard(payConf, body.getEcardNo());
        AccountCache.getInstance(AppContext.getApplication()).savePayConf(payConf);

        // payConf "1" with paymentStat "2" shows error 15; payConf "2" with agentChannel "0" shows
        // error 11; passing either check leads to a host refresh by state.
        if ("1".equals(payConf)) {
            if ("2".equals(body.getPaymentStat())) {
                hideLoading();
                showErrorState(15);
                return;
            }
        } else if ("2".equals(payConf)) {
            if ("0".equals(body.getAgentChannel())) {
                hideLoading();
                showErrorState(11);
                return;
            }
        } else {
            // Any other payConf value returns without refreshing or hiding the loading layout.
            return;
        }
        fragment.refreshByState();
    }


    /**
     * 显示二维码
     */
    @Override
    public void showRidingCode(String qrCode) {
        // Draws the code synchronously on the calling thread at 220 by 220 and saves it to
        // AccountCache; unlike showQrCode it neither caches it per coupon nor unlocks paging.
        hideLoading();
        //保存qrCode
        AccountCache.getInstance(fragment.getContext()).saveQrCode(qrCode);
        qrCodeView.setImageBitmap(QrCodeBitmaps.createQrBitmap(fragment.getContext(), qrCode,
                220, 220));
        showErrorState(-1);
    }

    /**
     * Clears the fragment reference; any later call that uses fragment will fail, while queued QR
     * work is skipped.
     */
    public void release() {
        fragment = null;
    }

    @Override
    public void showQrcode(String qrCode) {
        showQrCode(getCurrentCouponId(), qrCode);
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean isLoading() {
        // Loading is tracked only through the loading layout's visibility, so showLoading and
        // hideLoading are the sole state changes.
        return loadingLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isQrRequestAllowed() {
        // A QR request is allowed only while loading is shown; refreshQrCode shows loading, so
        // calling it first makes this return true.
        return isLoading();
    }

    @Override
    public void refreshQrCode() {
        showLoading();
    }

    @Override
    public void startReturnCard() {
        // Starting a card return only ends the loading state here.
        hideLoading();
    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void showErrorMessage(String msg) {
    }

    public void showExceptionLight() {
        exceptionLightLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The bitmap is built on the executor, then on the UI thread the image is set, the QR layout
     * shown, the code cached with the current time under the couponId captured at call time, and
     * paging unlocked; capturing the id keeps the cache correct if the page changes meanwhile.
     */
    private void showQrCode(final String couponId, final String qrCode) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread; fragment is read once, and after release() sets it to
                // null a pending task does nothing.
                final JalrodexCouponFragment host = fragment;
                if (host == null) {
                    return;
                }
                final Bitmap bitmap = QrCodeBitmaps.createQrBitmap(host.getContext(), qrCode,
                        220, 220);
                // Without an activity there is no UI thread to post to, so the bitmap is dropped
                // and paging stays as it was.
                if (host.getActivity() != null) {
                    host.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            qrCodeView.setImageBitmap(bitmap);
                            showErrorState(-1);
                            CachedQrCode cachedQrCode = new CachedQrCode(new Date().getTime(), qrCode);
                            qrCache.put(couponId, cachedQrCode);
                            onCodeRequestFinished();
                        }
                    });
                }
            }
        });
    }
}
