// Stand-in for the JPush SDK (cn.jpush.android.api), which no registry serves in this form:
// only the members the app calls. No push server is reached: init gives the device a
// registration id of its own, kept in preferences, and stop/resume keep the stopped flag there.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    private static boolean debugMode;

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("jpush.standin", Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences preferences = preferences(context);
        if (!preferences.contains("registrationId")) {
            preferences.edit().putString("registrationId", UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    /**
     * "" until init has registered the device, as the SDK answers before registration.
     */
    public static String getRegistrationID(Context context) {
        return preferences(context).getString("registrationId", "");
    }

    public static boolean isPushStopped(Context context) {
        return preferences(context).getBoolean("stopped", false);
    }

    public static void stopPush(Context context) {
        preferences(context).edit().putBoolean("stopped", true).commit();
    }

    public static void resumePush(Context context) {
        preferences(context).edit().putBoolean("stopped", false).commit();
    }
}
