/*
 * Full-brightness, screenshot-protected screen that pages between card tabs, each a fragment
 * implementing CardTabPage. onCreate sets the brightness and FLAG_SECURE, registers for events,
 * and builds the tabs, the pager and a dot indicator through initViews and initFragments. tabs is
 * the shared list that the pager adapter, the event handler, onActivityResult and the timer task
 * all index into. While the screen is resumed, a Timer calls refresh on the current tab every
 * refreshInterval milliseconds. onPause cancels that task, and onDestroy cancels the timer,
 * restores brightness and unregisters from EventBus.
 */
package com.zt.paymodule.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.GsonBuilder;
import com.zt.paymodule.R;
import com.zt.paymodule.fragment.AliInsideTakeBusNewFragment;
import com.zt.paymodule.fragment.BaseTakeBusNewFragment;
import com.zt.paymodule.fragment.BelriFenFragment;
import com.zt.paymodule.fragment.SelfGenCardTakeBusNewFragment;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.model.ClientEvent;
import com.zt.publicmodule.core.net.ImageLoader;
import com.zt.publicmodule.core.net.bean.JalrodexConfig;
import com.zt.publicmodule.core.net.bean.JalrodexConfigResponse;
import com.zt.publicmodule.core.ui.BaseActivity;

import github.alex.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TakeBusNewActivity extends BaseActivity {
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private RadioGroup indicatorGroup;
    /**
     * Pages in pager order, built once per activity instance: either fresh from the card config or
     * from fragments the fragment manager has restored.
     */
    private List<CardTabPage> tabs = new ArrayList<>();
    /**
     * Index of the page shown. It starts from the selected extra, is overridden by the tab
     * matching the requested card type, and is updated on every page change so onActivityResult
     * reaches the visible tab.
     */
    private int selectedIndex = 0;

    private Timer timer;
    private TimerTask refreshTask;
    /**
     * Milliseconds between tab refreshes; 60000 is one minute.
     */
    private long refreshInterval = 60000;

    /**
     * Changes only this window's brightness override. onCreate passes 1 for full brightness and
     * onDestroy passes -1, which Android treats as no override, so the user's preferred brightness
     * applies again.
     */
    private void setWindowBrightness(Activity activity, float brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;// 0—1.0 由暗到明
        window.setAttributes(lp);
    }

    public static void start(Activity activity, String defaultCardType) {
        Intent intent = new Intent(activity, TakeBusNewActivity.class);
        intent.putExtra("cardType", defaultCardType);
        activity.startActivity(intent);
        // Entry animation, paired with the closing animation played in finish.
        activity.overridePendingTransition(R.anim.open_take_bus_in, R.anim.open_take_bus_out);
    }

    private void initViews(String defaultCardType) {
        findViewById(R.id.tv_collapse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_take_bus_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TakeBusRecordActivity.start(TakeBusNewActivity.this);
            }
        });

        findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        initFragments(defaultCardType);

        ImageView ivBottomAdv = (ImageView) findViewById(R.id.iv_ad_bottom);
        // The ad area is configured only when an ad response is stored; with no stored response it
        // stays as laid out. With a response but no bottom ad, the area is made INVISIBLE, which
        // keeps its space in the layout.
        if (null != PreferenceStore.getAdResponse()) {
            final JalrodexConfig bottomAd = PreferenceStore.getAdResponse().getTakeBusBottomAd();
            if (null != bottomAd) {
                ImageLoader.loadImage(this, bottomAd.getBannerImageUrl(), ivBottomAdv);
                ivBottomAdv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any failure to open the detail link, such as a null URL or no app able
                        // to view it, is only logged, so the tap then does nothing.
                        try {
                            Uri uri = Uri.parse(bottomAd.getDetailUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                findViewById(R.id.rl_bottom_ad).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Parses the stored app info JSON on every call and returns null when nothing is stored;
     * initFragments treats null and an empty list alike.
     */
    private List<JalrodexConfigResponse.CardListEntity> getCardList() {
        if (!TextUtils.isEmpty(PreferenceStore.getAppInfo())) {
            JalrodexConfigResponse configResponse = new GsonBuilder().create().fromJson(PreferenceStore.getAppInfo(), JalrodexConfigResponse.class);
            return configResponse.getCardList();
        } else {
            return null;
        }
    }

    /**
     * An empty fragment manager means a fresh start, so new fragments are created. Otherwise the
     * system restored fragments on recreation and those instances are reused, because
     * FragmentPagerAdapter finds restored pages by tag and new objects would not be the ones on
     * screen.
     */
    private void initFragments(String defaultCardType) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (null == fragments || fragments.isEmpty()) {
            SelfGenCardTakeBusNewFragment selfGenCardTakeBusFragment = new SelfGenCardTakeBusNewFragment();
            AliInsideTakeBusNewFragment aliInsideTakeBusFragment = new AliInsideTakeBusNewFragment();
            BelriFenFragment belriFenFragment = new BelriFenFragment();
            List<JalrodexConfigResponse.CardListEntity> cardListEntityList = getCardList();
            if (cardListEntityList != null && cardListEntityList.size() > 0) {
                // Tab order follows the config list. Each known cardNo adds its fragment, and
                // aliCard and selfCard also take cardIndex as their position. A cardNo listed
                // twice adds the same instance twice, and unknown values add nothing.
                for (JalrodexConfigResponse.CardListEntity item : cardListEntityList) {
                    if (item.getCardNo().equals("aliCard")) {
                        aliInsideTakeBusFragment.setPosition(item.getCardIndex());
                        tabs.add(aliInsideTakeBusFragment);
                    }
                    if (item.getCardNo().equals("selfCard")) {
                        selfGenCardTakeBusFragment.setPosition(item.getCardIndex());
                        tabs.add(selfGenCardTakeBusFragment);
                    }
                    if (item.getCardNo().equals("goldCard")) {
                        tabs.add(belriFenFragment);
                    }
                }
            } else {
                // Fallback when there is no card config: split drops the trailing empty piece, so
                // "selfCard&" yields just [selfCard] and a single tab.
                String defaultCardTypes = "selfCard&";
                List<String> cardTypes = Arrays.asList(defaultCardTypes.split("&"));
                for (String item : cardTypes) {
                    if ("aliCard".equals(item)) {
                        tabs.add(aliInsideTakeBusFragment);
                    }
                    if ("selfCard".equals(item)) {
                        tabs.add(selfGenCardTakeBusFragment);
                    }
                    if ("goldCard".equals(item)) {
                        tabs.add(belriFenFragment);
                    }
                }
            }
        } else {
            // Only fragments of the tab base type are kept, in the order the manager returns them.
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseTakeBusNewFragment) {
                    tabs.add((BaseTakeBusNewFragment) fragment);
                }
            }
        }
        viewPager = (ViewPager) findViewById(R.id.vp_take_bus);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public Fragment getItem(int position) {
                return (Fragment) tabs.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the checked dot and selectedIndex in step with both swipes and
                // setCurrentItem calls.
                int id = indicatorGroup.getChildAt(position).getId();
                indicatorGroup.check(id);
                selectedIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        indicatorGroup = (RadioGroup) findViewById(R.id.rg_vp_ind);
        // Dots appear only when there is more than one tab. Each dot is a non-clickable 6dp square
        // with 4dp side margins, so it only reflects the page. The same loop picks the tab whose
        // card type equals the requested one; if several match, the last one wins.
        if (tabs.size() > 1) {
            indicatorGroup.setVisibility(View.VISIBLE);
            for (int j = 0; j < tabs.size(); j++) {
                RadioButton radioButton = new RadioButton(this);
                radioButton.setClickable(false);
                radioButton.setButtonDrawable(null);
                radioButton.setBackgroundResource(R.drawable.take_bus_vp_indicator);
                RadioGroup.LayoutParams param = new RadioGroup.LayoutParams((int) DisplayUtil.dp2Px(this, 6), (int) DisplayUtil.dp2Px(this, 6));
                param.setMargins((int) DisplayUtil.dp2Px(this, 4), 0, (int) DisplayUtil.dp2Px(this, 4), 0);
                indicatorGroup.addView(radioButton, param);
                if (TextUtils.equals(tabs.get(j).getCardType(), defaultCardType)) {
                    selectedIndex = j;
                }
            }
            // Checks the first dot. For any other index, setCurrentItem below then fires
            // onPageSelected, which moves the check to the matching dot.
            int id = indicatorGroup.getChildAt(0).getId();
            indicatorGroup.check(id);
        }
        // A limit equal to the tab count keeps every tab's page alive, so switching tabs does not
        // destroy a tab's view.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setCurrentItem(selectedIndex);
    }


    @Override
    public void finish() {
        super.finish();
        // Plays the closing animations after every finish, including the one from the collapse
        // button.
        overridePendingTransition(R.anim.close_take_bus_in, R.anim.close_take_bus_out);
    }

    /**
     * Another screen can post a select_take_bus_tab event carrying a card type. The pager jumps to
     * the first tab with that type; if none matches, nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleClientEvent(ClientEvent event) {
        if (TextUtils.equals(event.getMsg(), "select_take_bus_tab") && event.getObj() instanceof String) {
            for (int i = 0; i < tabs.size(); i++) {
                if (TextUtils.equals(tabs.get(i).getCardType(), (String) event.getObj())) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != pagerAdapter) {
            // Results are forwarded only to the tab at selectedIndex. getItem here returns the
            // existing tab object rather than creating a new one.
            pagerAdapter.getItem(selectedIndex).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TakeBusNewActivity", "create");
        setWindowBrightness(this, 1f);
        setContentLayout(R.layout.activity_take_bus_new);
        // onDestroy undoes this registration.
        EventBus.getDefault().register(this);

        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        String cardType = getIntent().getStringExtra("cardType");
        // The selected extra is only a starting index; initFragments overrides it when a tab
        // matches cardType.
        selectedIndex = getIntent().getIntExtra("selected", 0);

        initViews(cardType);

        // This initial task does nothing. onResume cancels it and schedules its own task on the
        // same timer.
        timer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
            }
        };
        timer.scheduleAtFixedRate(refreshTask, refreshInterval, refreshInterval);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //恢复亮度设置
        setWindowBrightness(this, -1f);
        // The task is cancelled before the timer, and both are set to null. Once cancelled, the
        // timer's thread ends.
        if (null != refreshTask) {
            refreshTask.cancel();
            refreshTask = null;
        }

        if (null != timer) {
            timer.cancel();
            timer = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops refreshing while the screen is not in the foreground; the timer itself is kept for
        // onResume.
        if (null != refreshTask) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any leftover task, including the idle one from onCreate, is cancelled first, so only one
        // refresh task runs on the timer.
        if (null != refreshTask) {
            refreshTask.cancel();
            refreshTask = null;
        }
        if (null == refreshTask) {
            // Refreshes the visible tab at once and then every refreshInterval. run executes on
            // the Timer's background thread, not the main thread.
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    tabs.get(viewPager.getCurrentItem()).refresh();
                }
            };
            // A cancelled TimerTask cannot be scheduled again, which is why each resume creates a
            // new task.
            timer.scheduleAtFixedRate(refreshTask, 0, refreshInterval);
        }

    }

    /**
     * Contract each tab fragment meets: getCardType is matched against the requested card type and
     * event card types, and refresh is called by the timer.
     */
    public interface CardTabPage {
        public String getCardType();

        public void refresh();
    }

    /**
     * 自己定时刷新二维码的页面（金码卡）
     */
    public interface QrCodeRefreshListener extends CardTabPage {
        void refreshQrCode();
    }

}
