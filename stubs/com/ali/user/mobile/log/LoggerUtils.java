// Stand-in for the Alipay account SDK's page log (com.ali.user.mobile.log.LoggerUtils): written to
// the Android log.
package com.ali.user.mobile.log;

import android.util.Log;

public class LoggerUtils {

    public static void a(String userId, String page, String bizType, String extra) {
        Log.i("LoggerUtils", page + " " + bizType + " " + userId + " " + extra);
    }
}
