/*
 * Keeps the Application and its AppInfo in static fields for lookup anywhere in the app. init must
 * run first: it stores both, writes the device summary and the app version name and code into
 * PreferenceStore, and creates a new UserOrderMessageEntity. The static getters then forward to
 * the stored AppInfo.
 */
package com.zt.publicmodule.core.Constant;

import android.app.Application;

import com.zt.publicmodule.core.model.UserOrderMessageEntity;
import com.zt.publicmodule.core.util.DeviceInfo;
import com.zt.publicmodule.core.util.PreferenceStore;

/**
 * app 上下文
 */
public class AppContext {
    public AppInfo appInfo;
    private static Application application;
    private static AppContext instance;

    public static UserOrderMessageEntity userOrderMessage;

    public AppContext() {

    }

    public AppContext(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public static Application getApplication() {
        return application;
    }

    public static void init(Application application, AppInfo appInfo) {
        instance = new AppContext(appInfo);
        AppContext.application = application;
        PreferenceStore.getInstance().setUdid(DeviceInfo.getDeviceSummary(application));
        PreferenceStore.getInstance().setAppVersion(DeviceInfo.getVersionName(application));
        PreferenceStore.getInstance().setAppVersionCode(DeviceInfo.getVersionCode(application));
        userOrderMessage = new UserOrderMessageEntity();
    }


    /**
     * Before init this returns a new, unstored AppContext on each call, and its getAppInfo is
     * null.
     */
    public static AppContext getInstance() {
        if (instance == null) {
            return new AppContext();
        }
        return instance;
    }

    /**
     * These static accessors dereference instance directly, so calling any of them before init
     * throws a NullPointerException.
     */
    public static boolean isEnabled() {
        return instance.getAppInfo().isEnabled();
    }

    public static String getAppId() {
        return instance.getAppInfo().getAppId();
    }

    public static String getAppSecret() {
        return instance.getAppInfo().getAppSecret();
    }

    public static String getChannel() {
        return instance.getAppInfo().getChannel();
    }

    public static String getVersion() {
        return instance.getAppInfo().getVersion();
    }

    public static String getSignKey() {
        return instance.getAppInfo().getSignKey();
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
