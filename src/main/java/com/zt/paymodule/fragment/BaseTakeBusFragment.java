/*
 * Base for a two-faced bus-card page: one face shows the QR code or an error panel, the other
 * shows card details, and a pair of flip animators switches between them. bindViews wires the
 * views and click handlers once, on the first onCreateView, and subclasses supply retry,
 * loadQrCode and refreshCard. Loading is lazy: dispatchVisibility runs refreshCard the first time
 * the view exists while the page is visible, and calls onFragmentHidden when a loaded page is
 * hidden. The subclass-set state, where -1 selects the QR layout, and showingDetail decide what a
 * flip swaps and whether refresh reloads the code.
 */
package com.zt.paymodule.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.paymodule.R;
import com.zt.paymodule.activity.TakeBusNewActivity;
import com.zt.paymodule.activity.JalrodexCardPackActivity;
import com.zt.paymodule.activity.JalrodexWebActivity;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.net.bean.JalrodexConfig;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.BaseFragment;
import com.zt.publicmodule.core.widget.DialogWaiting;

@Deprecated
public abstract class BaseTakeBusFragment extends BaseFragment implements TakeBusNewActivity.CardTabPage {

    // rootview
    private View rootView;
    // card animation layout
    protected LinearLayout containerLayout;

    // 第一个界面 rootlayout
    protected RelativeLayout topContentLayout;
    protected TextView payModeText;

    //广告图
    protected LinearLayout adLayout;


    // 第一个界面 exception layout
    protected LinearLayout exceptionLayout;
    protected TextView errorMessageText;
    protected TextView errorTipsText;
    protected Button retryButton;
    // 第一个界面 qrcode layout
    protected LinearLayout qrCodeLayout;
    protected ImageView qrCodeImage;
    protected TextView cardNameText;
    protected TextView cardNoText;
    protected ImageView translateView;
    /**
     * A value of -1 makes a flip swap the QR layout, lets refresh reload the code and lets the
     * detail button flip back. The value 1000 also lets that button flip, and any other value
     * makes the button call retry instead.
     */
    protected int state;

    // 第二个界面
    protected RelativeLayout selfCardDetailLayout;

    protected TextView cardTitleText;
    protected TextView cardDetailText;
    protected TextView cardTipsText;

    protected LinearLayout tab1Container;
    protected LinearLayout tab2Container;
    protected LinearLayout tab3Container;
    protected LinearLayout tab4Container;

    protected TextView tab1Text;
    protected TextView tab2Text;
    protected TextView tab3Text;
    protected TextView tab4Text;

    protected ImageView tab1Icon;
    protected ImageView tab2Icon;
    protected ImageView tab3Icon;
    protected ImageView tab4Icon;

    protected Button showQrCodeButton;

    protected ImageView openCardPackButton;
    protected ImageView logoImage;


    // animator
    protected AnimatorSet firstRotateAnimator;
    protected AnimatorSet secondRotateAnimator;

    protected final int cardType = -1;

    /**
     * False while the QR or error face is up and true after a flip to the detail face; it is
     * toggled only in the first animator's end listener.
     */
    protected boolean showingDetail = false;
    /**
     * viewCreated is true between onCreateView and onDestroyView, and dispatchVisibility does
     * nothing while it is false.
     */
    protected boolean viewCreated = false;
    /**
     * Marks that refreshCard has already run for the current view, so it runs at most once per
     * created view.
     */
    protected boolean dataLoaded = false;

    protected DialogWaiting waitingDialog;


    /**
     * Moves the camera far back, scaled by screen density, so the 3D rotation of containerLayout
     * shows less perspective distortion; at density 3.0 the distance comes to 3,000,000.
     */
    private void applyCameraDistance() {
        int distance = 1000000;
        float cameraDistance = getResources().getDisplayMetrics().density * distance;
        containerLayout.setCameraDistance(cameraDistance);
    }

    /**
     * Logged-in users get the card flip; anyone else is sent to the add-card screen.
     */
    private void onTranslateClicked() {
        if (UserPreferences.getInstance().isLogin()) {
            startFirstAnimation();
        }else{
            openAddCardActivity();
        }
    }

    /**
     * Trace: visible with no data runs refreshCard and sets dataLoaded; visible again does
     * nothing; hidden after loading calls onFragmentHidden and keeps dataLoaded, so becoming
     * visible again does not reload.
     */
    private void dispatchVisibility() {
        if (!viewCreated)
            return;

        if (getUserVisibleHint()) {
            if (!dataLoaded) {
                refreshCard();
            }
            dataLoaded = true;
        } else {
            if (dataLoaded) {
                onFragmentHidden();
            }
        }
    }

    // 页面可见且正显示二维码面时重新加载二维码
    @Override
    public void refresh(){
        // runOnUiThread lets refresh be called from any thread; it is skipped when the fragment is
        // detached, showing details, or in any state other than -1.
        if(state==-1&&!showingDetail&&getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadQrCode();
                }
            });
        }
    }

    /**
     * Looks up every view by id and sets the click handlers. Tapping the QR image or the
     * refresh-code text reloads the code, and the refresh-card text runs refreshCard again.
     */
    protected void bindViews(View view) {
        exceptionLayout = (LinearLayout) view.findViewById(R.id.rl_take_bus_exception);
        errorMessageText = (TextView) view.findViewById(R.id.tv_err_msg);
        errorTipsText = (TextView) view.findViewById(R.id.tv_err_msg_tips);
        retryButton = (Button) view.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });

        qrCodeLayout = (LinearLayout) view.findViewById(R.id.rl_take_bus_qrcode);
        qrCodeImage = (ImageView) view.findViewById(R.id.iv_qrcode);
        qrCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadQrCode();
            }
        });
        cardNameText = (TextView) view.findViewById(R.id.tv_card_name);
        cardNoText = (TextView) view.findViewById(R.id.tv_card_no);

        translateView = (ImageView) view.findViewById(R.id.iv_translate_view);

        translateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTranslateClicked();
            }
        });

        view.findViewById(R.id.tv_refresh_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadQrCode();
            }
        });

        view.findViewById(R.id.tv_refresh_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCard();
            }
        });

        containerLayout = (LinearLayout) view.findViewById(R.id.ll_container);


        topContentLayout = (RelativeLayout) view.findViewById(R.id.rl_top_content);
        payModeText = (TextView) view.findViewById(R.id.tv_pay_mode);

        adLayout = (LinearLayout) view.findViewById(R.id.ll_ad);
        view.findViewById(R.id.iv_take_bus_close_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adLayout.setVisibility(View.GONE);
            }
        });

        // When no ad response is stored, the ad strip keeps its layout defaults; it is hidden only
        // when a response exists but has no bus-card ad.
        if(PreferenceStore.getAdResponse()!=null){
            final JalrodexConfig ad=PreferenceStore.getAdResponse().getTakeBusCardAd();
            if(ad!=null){
                ((TextView) view.findViewById(R.id.tv_top_ad)).setText(ad.getTitle());
                adLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A bad URL or a missing handler activity throws from parse or
                        // startActivity; the exception is caught and printed, so the tap does
                        // nothing.
                        try {
                            Uri uri = Uri.parse(ad.getDetailUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                adLayout.setVisibility(View.GONE);
            }
        }


        selfCardDetailLayout = (RelativeLayout) view.findViewById(R.id.rl_self_card_detail);
        // Detail-face views are looked up inside selfCardDetailLayout, so these ids resolve within
        // that layout only.
        cardTitleText = (TextView) selfCardDetailLayout.findViewById(R.id.tv_card_title);
        cardDetailText = (TextView) selfCardDetailLayout.findViewById(R.id.tv_card_detail);
        cardTipsText = (TextView) selfCardDetailLayout.findViewById(R.id.tv_card_tips);

        tab1Container = (LinearLayout) selfCardDetailLayout.findViewById(R.id.ll_tab1);
        tab2Container = (LinearLayout) selfCardDetailLayout.findViewById(R.id.ll_tab2);
        tab3Container = (LinearLayout) selfCardDetailLayout.findViewById(R.id.ll_tab3);
        tab4Container = (LinearLayout) selfCardDetailLayout.findViewById(R.id.ll_tab4);

        tab1Text = (TextView) selfCardDetailLayout.findViewById(R.id.tv_tab1);
        tab2Text = (TextView) selfCardDetailLayout.findViewById(R.id.tv_tab2);
        tab3Text = (TextView) selfCardDetailLayout.findViewById(R.id.tv_tab3);
        tab4Text = (TextView) selfCardDetailLayout.findViewById(R.id.tv_tab4);

        tab1Icon = (ImageView) selfCardDetailLayout.findViewById(R.id.iv_tab1);
        tab2Icon = (ImageView) selfCardDetailLayout.findViewById(R.id.iv_tab2);
        tab3Icon = (ImageView) selfCardDetailLayout.findViewById(R.id.iv_tab3);
        tab4Icon = (ImageView) selfCardDetailLayout.findViewById(R.id.iv_tab4);

        showQrCodeButton = (Button) selfCardDetailLayout.findViewById(R.id.btn_show_qrcode);
        showQrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserPreferences.getInstance().isLogin()) {
                    // From the detail face, state -1 or 1000 flips back to the code side, while
                    // any other state calls retry without flipping.
                    if (state == -1 || state == 1000) {
                        startFirstAnimation();
                    } else {
                        retry();
                    }
                }else{
                    openAddCardActivity();
                }
            }
        });


        openCardPackButton = (ImageView) view.findViewById(R.id.iv_open_card_pack);
        openCardPackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JalrodexCardPackActivity.start(getActivity());
            }
        });

        logoImage=(ImageView)view.findViewById(R.id.iv_logo);

    }

    protected void openWebPage(String url) {
        JalrodexWebActivity.start(getActivity(), getString(R.string.take_bus_self_card_card_des), url);
    }

    @Override
    public String getCardType() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    // 创建卡片翻转动画
    protected void initAnimators() {
        // Both animators target containerLayout. The faces are swapped in the first animator's end
        // listener, which then starts the second.
        firstRotateAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.take_bus_rotate_fir);
        secondRotateAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.take_bus_rotate_sec);
        firstRotateAnimator.setTarget(containerLayout);
        secondRotateAnimator.setTarget(containerLayout);

        firstRotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Visibility is read from showingDetail before it is toggled: going to details
                // hides the QR layout in state -1, or otherwise the error layout, and shows the
                // detail layout.
                if (state == -1) {
                    qrCodeLayout.setVisibility(showingDetail ? View.VISIBLE : View.GONE);
                } else {
                    exceptionLayout.setVisibility(showingDetail ? View.VISIBLE : View.GONE);
                }
                selfCardDetailLayout.setVisibility(showingDetail ? View.GONE : View.VISIBLE);

                showingDetail = !showingDetail;
                translateView.setImageResource(showingDetail ? R.drawable.ic_transfer_qrcode : R.drawable.ic_transfer_detail);
                secondRotateAnimator.start();
                // onCardStateChanged runs after showingDetail and the icon have been updated, so
                // overrides see the new face.
                onCardStateChanged();
            }
        });
    }

    protected void startFirstAnimation() {
        // Only the first half is started here; the second half is chained from the first half's
        // end listener.
        firstRotateAnimator.start();
    }

    public void onCardStateChanged() {

    }

    protected abstract void retry();

    protected abstract void loadQrCode();

    protected void openAddCardActivity() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getActivity(), AppContext.getAppSecret()));
        // Started from the hosting activity with request code 1001, using the component class name
        // returned by AppContext.getAppSecret().
        getActivity().startActivityForResult(intent, 1001);
    }

    protected abstract void refreshCard();

    protected void onFragmentHidden(){

    }

    protected void showWaiting() {
        // waitingDialog is created in the first onCreateView, so both of these require the view to
        // have been created once.
        waitingDialog.show();
    }

    protected void hideWaiting() {
        waitingDialog.dimiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused. rootView is kept after onDestroyView, which clears
        // viewCreated; each create sets it again, so the card loads again once visible.
        if (rootView == null) {
            // Inflated with a null parent, so the layout params of the XML root are not resolved
            // against a container here.
            rootView = inflater.inflate(R.layout.fragment_take_bus, null);
            waitingDialog = DialogWaiting.build(getContext());
            bindViews(rootView);
            initAnimators();
            applyCameraDistance();
        }
        viewCreated = true;
        // This runs after viewCreated is set, so a page that is already visible loads at once.
        dispatchVisibility();
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        dataLoaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, the hint is only recorded: dispatchVisibility returns early and
        // refresh is skipped.
        dispatchVisibility();
        if(viewCreated){
            // On becoming visible with a view, refresh can reload the QR code in state -1 even
            // right after dispatchVisibility has called refreshCard.
            refresh();
        }
    }

}
