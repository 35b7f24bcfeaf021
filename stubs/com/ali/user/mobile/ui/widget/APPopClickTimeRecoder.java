// Stand-in for the Alipay account SDK's click time record (com.ali.user.mobile.ui.widget.
// APPopClickTimeRecoder): a() records when a pop-up item was tapped.
package com.ali.user.mobile.ui.widget;

import android.os.SystemClock;

public class APPopClickTimeRecoder {
    static long lastClickTime;

    public static void a() {
        lastClickTime = SystemClock.uptimeMillis();
    }
}
