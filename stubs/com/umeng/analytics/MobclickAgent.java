// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): there is no analytics
// server here, so page and session events are only written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static class UMAnalyticsConfig {
        final String appKey;
        final String channel;

        public UMAnalyticsConfig(Context context, String appKey, String channel) {
            this.appKey = appKey;
            this.channel = channel;
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
        Log.d(TAG, "start " + config.appKey + " channel " + config.channel);
    }

    public static void openActivityDurationTrack(boolean enabled) {
        Log.d(TAG, "activity duration track " + enabled);
    }

    /**
     * Crashes are not caught here, only the setting is logged; Umeng records uncaught exceptions
     * when this is on.
     */
    public static void setCatchUncaughtExceptions(boolean enabled) {
        Log.d(TAG, "catch uncaught exceptions " + enabled);
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}
