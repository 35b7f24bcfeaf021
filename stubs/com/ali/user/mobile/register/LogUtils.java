// Stand-in for the Alipay account SDK's registration log (com.ali.user.mobile.register.LogUtils):
// written to the Android log.
package com.ali.user.mobile.register;

import android.util.Log;

public class LogUtils {

    public static void b(String eventId, String action) {
        Log.i("RegLog", eventId + " " + action);
    }
}
