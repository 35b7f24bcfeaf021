// Stand-in for the Alipay account SDK's event log (com.ali.user.mobile.log.LogAgent): there is no
// log server here, so events and exceptions go to the Android log.
package com.ali.user.mobile.log;

import android.util.Log;

public class LogAgent {
    private static final String TAG = "LogAgent";

    public static void a(RuntimeException e) {
        Log.w(TAG, e);
    }

    public static void a(String eventId, String action, String p1, String p2, String p3, String p4) {
        Log.i(TAG, eventId + " " + action);
    }
}
