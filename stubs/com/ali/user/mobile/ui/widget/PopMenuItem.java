// Stand-in for the Alipay account SDK's pop-up menu item (com.ali.user.mobile.ui.widget.
// PopMenuItem): a() title, b() icon resource (0 = none), c() icon drawable, d() badge pattern
// (1001 shows a badge). Items made from a title have no icon and no badge.
package com.ali.user.mobile.ui.widget;

import android.graphics.drawable.Drawable;

public class PopMenuItem {
    private final CharSequence title;

    public PopMenuItem(String title) {
        this.title = title;
    }

    public CharSequence a() {
        return title;
    }

    public int b() {
        return 0;
    }

    public Drawable c() {
        return null;
    }

    public int d() {
        return 0;
    }
}
