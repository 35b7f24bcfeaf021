/*
 * Hosts the app's bottom tab bar. onCreate builds a list of radio buttons and a matching list of
 * fragments: three tabs (home, coupon, me) when PreferenceStore.hasCoupon() is true, two (home,
 * me) otherwise. It hands the fragments to a FragmentSwitcher bound to R.id.tab_content. selectTab
 * keeps the checked button and the shown fragment at the same index, and onSaveInstanceState
 * stores that index so a recreated activity reselects it. The static exiting flag drives the
 * double-back exit and decides in onDestroy whether LocationService is stopped.
 */
package com.fenvolin.jalrodexBus.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.Toast;

import com.fenvolin.bus.homemodule.fragment.JalrodexHomeFragment;
import com.fenvolin.bus.homemodule.service.LocationService;
import com.fenvolin.bus.memodule.MeFragment;
import com.fenvolin.bus.memodule.account.AppUpdater;
import com.fenvolin.jalrodexBus.R;
import com.zt.paymodule.activity.PayLoginActivity;
import com.zt.paymodule.activity.TakeBusNewActivity;
import com.zt.paymodule.activity.JalrodexCouponFragment;
import com.zt.paymodule.util.BusCardManager;
import com.zt.paymodule.fragment.AliInsideTakeBusNewFragment;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.activity.ActivityStack;
import com.zt.publicmodule.core.ui.common.FragmentSwitcher;
import com.zt.publicmodule.core.util.LogUtil;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Static, so it outlives this instance: set by the first back press and cleared by a timer
     * 2000 ms later; onDestroy reads it to decide whether LocationService still needs stopping.
     */
    private static boolean exiting = false;

    private RadioButton homeButton;
    private RadioButton takeBusButton;
    private RadioButton mineButton;

    private FragmentSwitcher tabAdapter;
    /**
     * Filled in the same order as fragments, so button i and fragment i belong to the same tab;
     * selectTab and the "mine" case in onClick rely on that pairing.
     */
    private List<RadioButton> tabButtons;
    private List<BaseFragment> fragments = new ArrayList<>();


    private void logResourceName() {
        Resources res = getResources();
        res.getResourceName(R.drawable.yw_1222_0c33);
    }

    /**
     * 显示版本更新对话框
     */
    private void showDialog() {
        // The updater installs as soon as the download ends, and its download-started callback
        // does nothing; checkUpdate runs on every onCreate.
        final AppUpdater updater = new AppUpdater.Builder(this)
                .setInstallAfterDownload(true)
                .build();
        updater.setListener(new AppUpdater.UpdateCallback() {
            @Override
            public void onDownloadStarted() {

            }
        });
        updater.checkUpdate();
    }

    /**
     * 跳转到乘车码页面。
     */
    private void openTakeBus() {
        // Without a login the user goes to the login screen instead of the ride-code screen; the
        // literal "selfCard" is passed to TakeBusNewActivity.start as is.
        if (UserPreferences.getInstance().isLogin()) {
            TakeBusNewActivity.start(this, "selfCard");
        } else {
            PayLoginActivity.start(this);
        }
    }

    /**
     * 选中乘车码Tab。
     */
    private void selectTakeBusTab() {
        // Index 1 is the coupon tab only in the three-tab layout; the only caller checks hasCoupon
        // first.
        selectTab(1);
    }

    /**
     * 选中指定的Tab。
     * @param index Tab的索引。
     */
    public void selectTab(int index) {
        // Example: with three buttons and index 2, buttons 0 and 1 are unchecked, button 2 is
        // checked, and then fragment 2 is shown. An index outside the list checks no button and is
        // still passed to selectFragment.
        for (int i = 0; i < tabButtons.size(); i++) {
            RadioButton button = tabButtons.get(i);
            if (i == index) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
        }

        tabAdapter.selectFragment(index);
    }

    @Override
    public void finish() {
        super.finish();
        // Removes this activity from ActivityStack after the platform finish, the reverse of the
        // order WelcomeActivity uses.
        ActivityStack.getInstance().popActivity(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the home fragment at index 0 receives results, and it receives them before the
        // default dispatch.
        fragments.get(0).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onAttachedToWindow() {
        // The flag is added before attachment completes so that the window draws the system bar
        // backgrounds itself.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. The first press shows a toast and arms a Timer whose
        // task clears the flag on the timer's thread. The second press stops LocationService and
        // asks ActivityStack to restart the app.
        if (!exiting) {
            exiting = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exiting = false;
                }
            }, 2000);
        } else {
            LogUtil.error("", "-------onBackPressed-----onDestroy-------");
            stopService(new Intent(getApplicationContext(),
                    LocationService.class));
            ActivityStack.getInstance().restartApp(this);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_home_page:
            selectTab(0);
            break;

        case R.id.btn_take_bus:
            // With coupons the take-bus button is a real tab. Without them it is not in
            // tabButtons, so it only launches a screen and is unchecked again because no tab
            // changes.
            if (PreferenceStore.hasCoupon()) {
                selectTakeBusTab();
            } else {
                openTakeBus();
                takeBusButton.setChecked(false);
            }
            break;

        case R.id.btn_mine:
            // MeFragment is last in both layouts, so this is index 2 with coupons and index 1
            // without.
            selectTab(fragments.size() - 1);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView, so this runs first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);// 入栈
        LocalBroadcastManager.getInstance(this).registerReceiver(
                new AliInsideTakeBusNewFragment.AuthTokenInvalidReceiver(),
                new IntentFilter("com.alipay.android.phone.inside.LOGIN_TOKEN_INVALID"));
        AppConfig.applyTranslucentFlag(this);
        setContentView(R.layout.fragment_main);

        if (UserPreferences.getInstance().isLogin()) {
            // Preloads bus cards only for a logged-in user, with no callback.
            BusCardManager.getInstance().loadBusCards((BusCardManager.BusCardCallback) null);
        }

        tabButtons = new ArrayList<>();

        // 初始化首页
        homeButton = (RadioButton) findViewById(R.id.btn_home_page);
        homeButton.setOnClickListener(this);

        takeBusButton = (RadioButton) findViewById(R.id.btn_take_bus);
        takeBusButton.setOnClickListener(this);

        mineButton = (RadioButton) findViewById(R.id.btn_mine);
        mineButton.setOnClickListener(this);

        // Falls back to tab 0 on a fresh start; otherwise it uses the index written by
        // onSaveInstanceState.
        int index = 0;
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("index");
        }

        if(PreferenceStore.hasCoupon()){
            tabButtons.add(homeButton);
            tabButtons.add(takeBusButton);
            tabButtons.add(mineButton);

            // Reuses a fragment that the FragmentManager still holds under its simple class name
            // after recreation, or creates a new one.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(JalrodexHomeFragment.class.getSimpleName());
            fragments.add(fragment == null ? new JalrodexHomeFragment() : (BaseFragment) fragment);

            fragment = getSupportFragmentManager().findFragmentByTag(JalrodexCouponFragment.class.getSimpleName());
            fragments.add(fragment == null ? new JalrodexCouponFragment() : (BaseFragment) fragment);

            fragment = getSupportFragmentManager().findFragmentByTag(MeFragment.class.getSimpleName());
            fragments.add(fragment == null ? new MeFragment() : (BaseFragment) fragment);
        }else{
            tabButtons.add(homeButton);
            tabButtons.add(mineButton);

            BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentByTag(JalrodexHomeFragment.class.getSimpleName());
            fragments.add(fragment == null ? new JalrodexHomeFragment() : fragment);

            fragment = (BaseFragment)getSupportFragmentManager().findFragmentByTag(MeFragment.class.getSimpleName());
            fragments.add(fragment == null ? new MeFragment() : fragment);

        }


        // selectTab calls tabAdapter, so the switcher must exist before the first selectTab below.
        tabAdapter = new FragmentSwitcher(this, fragments, R.id.tab_content);
        selectTab(index);

        logResourceName();

        showDialog();

    }

    @Override
    protected void onDestroy() {
        LogUtil.error("", "-------MainActivity-----onDestroy-------");
        ActivityStack.getInstance().removeActivity(this);// 出栈
        // exiting is true here only when destruction follows the second back press, which has
        // already stopped the service.
        if (!exiting) {
            LogUtil.error("", "---isExit----MainActivity-----onDestroy-------");
            stopService(new Intent(getApplicationContext(),
                    LocationService.class));
        }
        super.onDestroy();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The index is positional, so onCreate reads it against whichever layout (two or three
        // tabs) it builds next.
        outState.putInt("index", tabAdapter.getSelectedIndex());
    }

}
