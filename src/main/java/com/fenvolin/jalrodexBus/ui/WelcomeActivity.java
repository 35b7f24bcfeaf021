/*
 * Splash screen that starts LocationService and fires background requests for app config and ads,
 * whose results are cached in PreferenceStore. New users see swipeable intro pages; everyone else
 * sees the cached welcome ad under a 3.5-second countdown. The exits (countdown end, tapping the
 * skip text, tapping the ad) each open MainActivity. The static isNavigating flag guards each of
 * these exits, so once one has started MainActivity the others skip starting it until showAdOrSkip
 * resets the flag. The ad shown is whatever PreferenceStore holds when showWelcomeAd runs, which
 * the getAdInfo request started in the same onCreate may not yet have updated.
 */
package com.fenvolin.jalrodexBus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.fenvolin.bus.homemodule.service.LocationService;
import com.fenvolin.bus.memodule.core.net.UserApiManager;
import com.fenvolin.jalrodexBus.R;
import com.zt.paymodule.util.RidingCodeManager;
import com.zt.publicmodule.core.activity.ActivityStack;
import com.zt.publicmodule.core.net.BaseCallback;
import com.zt.publicmodule.core.net.ImageLoader;
import com.zt.publicmodule.core.net.bean.GetAdResponse;
import com.zt.publicmodule.core.net.bean.JalrodexConfig;
import com.zt.publicmodule.core.net.bean.JalrodexConfigResponse;
import com.zt.publicmodule.core.util.AppCleaner;
import com.zt.publicmodule.core.util.LogUtil;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.OnViewChangeListener;
import com.zt.publicmodule.core.widget.WelcomeScrollLayout;

public class WelcomeActivity extends Activity implements OnViewChangeListener {

    private WelcomeScrollLayout scrollLayout;
    private LinearLayout indicatorLayout;

    private ImageView startImage1;
    private ImageView startImage2;
    private ImageView startImage3;
    private ImageView startImage4;
    private ImageView[] indicators;
    private int pageCount;
    private int currentPage;
    private ImageView adImage;
    private int screenWidth, screenHeight;
    private TextView countDownText;
    /**
     * Static and shared across instances. Each navigation path sets both flags to true and checks
     * isNavigating first; showAdOrSkip resets both.
     */
    private static boolean isNavigating = false;
    private static boolean hasNavigated = false;
    /**
     * Runs 3500 ms and ticks every 500 ms. onTick shows whole seconds by integer division, e.g.
     * 3499 ms left shows "3S". onFinish opens MainActivity unless the activity is already
     * finishing or navigating.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(3500, 500) {
        @Override
        public void onFinish() {
            if (!isFinishing() && !isNavigating) {
                hasNavigated = true;
                isNavigating = true;
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countDownText.setVisibility(View.VISIBLE);
            countDownText.setText("跳过 " + millisUntilFinished / 1000 + "S");
        }

    };

    /**
     * 设置当前选中的滚动条
     */
    private void setCurrentIndicator(int position) {
        // Ignores out-of-range positions and the current page. Every dot is enabled except the
        // current one, so the disabled state marks the selected page.
        if (position < 0 || position > pageCount - 1 || currentPage == position) {
            return;
        }
        indicators[currentPage].setEnabled(true);
        indicators[position].setEnabled(false);
        currentPage = position;
    }

    private void showAdOrSkip() {
        LinearLayout imageLayout = (LinearLayout) findViewById(R.id.image_layout);
        imageLayout.setVisibility(View.VISIBLE);

        adImage = (ImageView) findViewById(R.id.welcome_image_id);


        // Clears the shared guards so the new countdown or an ad tap can navigate again, including
        // when onNewIntent re-enters.
        isNavigating = false;
        hasNavigated = false;
        showWelcomeAd();
    }

    private void showIntroPages() {

        LogUtil.error("WelcomeActivity", "first to loading the intelligent bus. ");

        scrollLayout = (WelcomeScrollLayout) findViewById(R.id.scrollLayout);
        scrollLayout.setVisibility(View.VISIBLE);

        indicatorLayout = (LinearLayout) findViewById(R.id.llayout);
        startImage1 = (ImageView) findViewById(R.id.start1_01);
        startImage2 = (ImageView) findViewById(R.id.start1_02);
        startImage3 = (ImageView) findViewById(R.id.start3_01);
        startImage4 = (ImageView) findViewById(R.id.start3_02);
        findViewById(R.id.start3_03).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        UserPreferences.getInstance().setNewUser(false);
                        showAdOrSkip();
                    }
                }
        );
        startImage1.setAnimation(createInFromRight());
        startImage2.setAnimation(createInFromLeft());

        // The dot count follows the scroll layout's child count, so the indicator layout needs at
        // least that many ImageView children.
        pageCount = scrollLayout.getChildCount();
        indicators = new ImageView[pageCount];

        for (int i = 0; i < pageCount; i++) {
            indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
            indicators[i].setEnabled(true);
            indicators[i].setTag(i);
        }

        currentPage = 0;
        indicators[currentPage].setEnabled(false);
        scrollLayout.SetOnViewChangeListener(this);

    }

    /**
     * 显示欢迎页广告
     */
    private void showWelcomeAd() {
        GetAdResponse adResponse = PreferenceStore.getAdResponse();
        // Uses the last welcome ad in the list. With none cached the image keeps its layout
        // content and only the countdown runs.
        if (adResponse != null && adResponse.getWelcomeAds() != null && adResponse.getWelcomeAds().size() > 0) {
            //取最后一个

            final JalrodexConfig ad = adResponse.getWelcomeAds().get(adResponse.getWelcomeAds().size() - 1);
            ImageLoader.loadImage(this, ad.getBannerImageUrl(), adImage);
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels the countdown so onFinish cannot navigate a second time.
                    // MainActivity opens only if no other path did; the detail link is tried and
                    // the screen finishes either way.
                    if (!isFinishing() && !isNavigating) {
                        countDownTimer.cancel();
                        hasNavigated = true;
                        isNavigating = true;
                        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    try {
                        Uri content_url = Uri.parse(ad.getDetailUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                        // Started from the application context, so in a new task. A failed parse
                        // or a missing handler is caught, so the click still finishes this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();

                }
            });

        }

        // Starts whether or not an ad was found, so the skip text appears in both cases.
        countDownTimer.start();
    }

    @Override
    public void OnViewChange(int position) {
        setCurrentIndicator(position);
        // Only pages 0 and 2 animate; page 1 and other positions only move the indicator.
        switch (position) {
            case 0:
                // 页面切换到第一页触发
                startImage1.startAnimation(createInFromRight());
                startImage2.startAnimation(createInFromLeft());
                break;
            case 1:
                break;
            case 2:
                // 页面切换到第三页触发
                startImage3.startAnimation(createInFromTop());
                startImage4.startAnimation(createScaleIn());
                break;
        }
    }

    public Animation createInFromLeft() {
        // Offsets are the full screen size measured in onCreate; e.g. with width 1080 the view
        // starts 1080 px to the left and slides to its place over 1000 ms.
        Animation lefttoright = new TranslateAnimation(-screenWidth, 0, 0, 0);
        lefttoright.setDuration(1000);
        return lefttoright;
    }

    public Animation createInFromRight() {
        Animation righttoleft = new TranslateAnimation(screenWidth, 0, 0, 0);
        righttoleft.setDuration(1000);
        return righttoleft;
    }

    public Animation createInFromTop() {
        Animation uptodown = new TranslateAnimation(0, 0, -screenHeight, 0);
        uptodown.setDuration(1000);
        return uptodown;
    }

    public Animation createScaleIn() {

        // Grows from half to full size on both axes around the default pivot, the view's top-left
        // corner.
        ScaleAnimation scale = new ScaleAnimation(
                0.5f,
                1.0f,
                0.5f,
                1.0f
        );
        scale.setDuration(1000);
        return scale;
    }

    @Override
    public void finish() {
        // Removes this activity from ActivityStack before the platform finish.
        ActivityStack.getInstance().popActivity(this);// 出栈
        super.finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ActivityStack.getInstance().pushActivity(this);// 入栈
        // The riding-code key data is refreshed only for a logged-in user.
        if (UserPreferences.getInstance().isLogin()) {
            RidingCodeManager.refreshKeyData();
        }

        UserApiManager.getInstance().getConfig(new BaseCallback<JalrodexConfigResponse>() {
            @Override
            public void onSuccess(JalrodexConfigResponse jalrodexConfigResponse) {
                // The config is stored as JSON from a default Gson. Both requests ignore errors,
                // which leaves the previously cached values in place.
                PreferenceStore.setAppInfo(new GsonBuilder().create().toJson(jalrodexConfigResponse));
            }

            @Override
            public void onError(Throwable e, String msg) {
            }
        });

        UserApiManager.getInstance().getAdInfo(new BaseCallback<GetAdResponse>() {

            @Override
            public void onSuccess(GetAdResponse getAdResponse) {
                PreferenceStore.setAdResponse(getAdResponse);
            }

            @Override
            public void onError(Throwable e, String msg) {
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
        }
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Pixel size of the default display; the slide animations read these, so they must be set
        // before showIntroPages builds any.
        screenWidth = mWindowManager.getDefaultDisplay().getWidth(); // 手机屏幕像素宽
        screenHeight = mWindowManager.getDefaultDisplay().getHeight(); // 手机屏幕像素高
        countDownText = (TextView) findViewById(R.id.countDown);
        countDownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing() && !isNavigating) {
                    hasNavigated = true;
                    isNavigating = true;
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        Intent intent = new Intent(this, LocationService.class);
        // LocationService is started here; MainActivity stops it when it is destroyed or on the
        // double-back exit.
        startService(intent);
        if (UserPreferences.getInstance().isNewUser()) {
            showIntroPages();
        } else {
            showAdOrSkip();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check matters because the field is cleared below; cancelling keeps onFinish
        // from starting MainActivity after this screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Runs on every destroy, including the normal finish after navigating to MainActivity.
        AppCleaner.clean(getApplication());// 删除缓存
        ActivityStack.getInstance().removeActivity(this);// 出栈
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the onCreate choice; the ad path resets the guards and starts the countdown
        // again.
        if (UserPreferences.getInstance().isNewUser()) {
            showIntroPages();
        } else {
            showAdOrSkip();
        }
    }
}
