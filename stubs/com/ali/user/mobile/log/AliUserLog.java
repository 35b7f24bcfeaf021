// Stand-in for the Alipay account SDK's logger (com.ali.user.mobile.log.AliUserLog): c = info,
// d = debug, to the Android log.
package com.ali.user.mobile.log;

import android.util.Log;

public class AliUserLog {

    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
