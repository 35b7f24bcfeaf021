package com.zt.publicmodule.core.util;

import android.content.Context;

/**
 * 状态栏高度 in pixels, from the system dimension status_bar_height; 0 when there is none.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        // status_bar_height is not in the public android.R, so it is looked up by name. Id 0 means
        // not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
