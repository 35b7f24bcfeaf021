// Stand-in for the Alibaba feedback SDK: there is no feedback service here, so opening it only logs.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

public class FeedbackAPI {
    private static String appKey;

    public static void init(Application application, String key, String secret) {
        appKey = key;
    }

    public static void openFeedbackActivity() {
        Log.i("FeedbackAPI", "feedback service not available (app key " + appKey + ")");
    }
}
