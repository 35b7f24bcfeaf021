/*
 * Application subclass that prepares shared state when a process starts. A static block registers
 * the default refresh header and footer for SmartRefreshLayout. onCreate then installs the crash
 * handler and stops early in processes whose name cannot be resolved. Otherwise it reads device
 * and version details, copies the bundled database to read the saved city and background, and
 * starts the analytics, feedback, push, crash-report, leak-detection and coupon components in that
 * order. Results are kept in public fields, including the static cityCode and backgroundSetting,
 * for other code to read.
 */
package com.fenvolin.jalrodexBus;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.amap.api.location.AMapLocationClient;
import com.fenvolin.bus.memodule.ui.PhoneLoginActivity;
import com.fenvolin.jalrodexBus.ui.MainActivity;
import com.fenvolin.jalrodexBus.ui.WelcomeActivity;
import com.leon.channel.helper.ChannelReaderUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.zt.paymodule.activity.PayLoginActivity;
import com.zt.paymodule.activity.TakeBusNewActivity;
import com.zt.paymodule.coupon.CouponManager;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreferences;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.model.UserOrderMessageEntity;
import com.zt.publicmodule.core.net.NetErrorMessages;
import com.zt.publicmodule.core.util.ConfigReader;
import com.zt.publicmodule.core.util.DeviceInfo;
import com.zt.publicmodule.core.util.ScreenUtil;

import java.util.Iterator;

public class CustomApplication extends MultiDexApplication {
    public String deviceSummary;
    public int appVersionCode;
    public String appVersionName;
    public String osVersion;
    public User user = new User();
    public String deviceModel;
    public boolean isAppActive = true;
    /**
     * Empty until onCreate reads the saved city from the settings database.
     */
    public static String cityCode = "";
    public static String backgroundSetting;
    /**
     * File name under which the raw bus resource is copied on startup.
     */
    public static String dbName = "bus.db3";

    private static CustomApplication instance;
    private static int maxImageCacheBytes = 10 * 1024 * 1024;
    private static int imageQuality = 100;
    private static Bitmap.CompressFormat imageCompressFormat = Bitmap.CompressFormat.PNG;
    public UserOrderMessageEntity userOrderMessage;

    static {
        //Set global default header
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // Registered in a static block, so the creators are set when the class loads, before
            // onCreate runs and before any refresh layout is inflated.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.c(R.color.colorPrimary, android.R.color.secondary_text_light);   //全局设置主题颜色
                ClassicsHeader header = new ClassicsHeader(context);
                header.c(R.drawable.xlistview_arrow);
                return header;              //指定为经典Header
            }
        });
        //Set global default footer
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The crash handler is installed first so that failures in the rest of onCreate also end
        // in its restart.
        CrashHandler.getInstance().init(this);
        instance = this;
        userOrderMessage = new UserOrderMessageEntity();
        // A process whose name resolves to null or to an empty string stops here. By then only the
        // crash handler, instance and order entity are set up.
        String processName = getProcessName(android.os.Process.myPid());
        if (processName != null) {
            if (processName.equals("")) {
                return;
            }
        } else {
            return;
        }

        // Device and version details are cached in public fields for other code to read.
        deviceSummary = DeviceInfo.getDeviceSummary(this);
        osVersion = DeviceInfo.getOsVersion();
        appVersionCode = DeviceInfo.getVersionCode(this);
        appVersionName = DeviceInfo.getVersionName(this);
        deviceModel = DeviceInfo.getModel();

        NetErrorMessages.init(this);

        // The bundled database must be copied before the helper opens it. The helper is closed
        // again once the two settings are read into the static fields.
        DatabaseHelper.copyDatabase(this, dbName, R.raw.bus);
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        SettingPreferences preferences = new SettingPreferences(dbHelper);
        cityCode = preferences.getCity();
        backgroundSetting = preferences.getBackground();
        dbHelper.close();

        ScreenUtil.initScreenMetrics(this);
        // 高德定位SDK 6.x 只在隐私合规已同意后创建定位客户端
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);

        com.zt.publicmodule.core.Constant.AppContext.init(this,
                new com.zt.publicmodule.core.Constant.AppInfo.Builder()
                        .setScheme(getPackageName())
                        .setAppId(MainActivity.class.getName())
                        .setAppSecret(PhoneLoginActivity.class.getName())
                        .setChannel(TakeBusNewActivity.class.getName())
                        .setVersion(PayLoginActivity.class.getName())
                        .setSignKey(WelcomeActivity.class.getName())
                        .setEnabled(false)
                        .build());

        // Umeng and Bugly each read the same channel through ChannelReaderUtil.
        initUmeng();
        initFeedback();
        initJPush();
        initBugly();
        // Inside LeakCanary's analysis process, startup stops before LeakCanary is installed and
        // before coupons are initialized.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        LeakCanary.install(this);
        CouponManager.getInstance().init(this);
    }

    private void initBugly() {
        // The third argument turns on Bugly's debug mode, and the channel is tagged after
        // initialization.
        CrashReport.initCrashReport(getApplicationContext(), getString(R.string.bugly_app_id), true);
        String channel = ChannelReaderUtil.getChannel(getApplicationContext());
        CrashReport.setAppChannel(getApplicationContext(), channel);
    }

    private void initJPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // If push was left stopped, it is resumed on every start.
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }
    }

    /**
     * 初始化反馈功能
     */
    private void initFeedback() {
        // Exceptions from feedback setup are printed and swallowed so they cannot abort the rest
        // of onCreate.
        try {
            FeedbackAPI.init(this, getString(R.string.ali_baichun_key), getString(R.string.ali_baichun_secret));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUmeng() {
        String channel = ChannelReaderUtil.getChannel(getApplicationContext());
        // The app key comes from the UMENG_APPKEY configuration value and the channel from the
        // package's channel info.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(getApplicationContext(), ConfigReader.getString(this, "UMENG_APPKEY"), channel));
        MobclickAgent.openActivityDurationTrack(false);// 禁止默认的页面统计方式
        MobclickAgent.setCatchUncaughtExceptions(true);// 程序崩溃时保存日志
    }

    private String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Walks this app's running processes to find the entry with the given pid.
        Iterator<ActivityManager.RunningAppProcessInfo> i = am.getRunningAppProcesses().iterator();
        PackageManager pm = getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo processInfo = i.next();
            try {
                if (processInfo.pid == pid) {
                    // The process name is passed to getApplicationInfo as a package name. A
                    // process named like "package:remote" throws NameNotFoundException, the empty
                    // catch skips it, and the method ends with null. Only a process named exactly
                    // after an installed package returns its name.
                    pm.getApplicationLabel(pm.getApplicationInfo(processInfo.processName, PackageManager.GET_META_DATA));
                    return processInfo.processName;
                }
            } catch (Exception e) {
            }
        }
        // Also reached when no running process has the pid.
        return null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
