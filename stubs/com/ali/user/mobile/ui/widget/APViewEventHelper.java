// Stand-in for the Alipay account SDK's view event helper (com.ali.user.mobile.ui.widget.
// APViewEventHelper): a(listener) wraps an item click listener so that a second tap within half a
// second of the last one is dropped.
package com.ali.user.mobile.ui.widget;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

public class APViewEventHelper {
    private static final long MIN_INTERVAL = 500;

    public static AdapterView.OnItemClickListener a(final AdapterView.OnItemClickListener listener) {
        return new AdapterView.OnItemClickListener() {
            private long last = -MIN_INTERVAL;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long now = SystemClock.uptimeMillis();
                if (listener != null && now - last >= MIN_INTERVAL) {
                    last = now;
                    listener.onItemClick(parent, view, position, id);
                }
            }
        };
    }
}
