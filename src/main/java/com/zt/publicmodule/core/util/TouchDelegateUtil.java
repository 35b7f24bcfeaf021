/*
 * Enlarges a view's touch area by given dp amounts on each side by installing a TouchDelegate on
 * the view's direct parent.
 */
package com.zt.publicmodule.core.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.zt.publicmodule.core.Constant.AppContext;

/**
 * 用于扩大触摸区域
 */
public class TouchDelegateUtil {

    public static void expandTouchArea(View parent, final View touchArea, final int topDp, final int leftDp, final int bottomDp, final int rightDp) {
        // Posted so the hit rectangle is read after layout, when touchArea has real bounds.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                touchArea.getHitRect(bounds);
                // The rectangle grows outward, with top and left reduced and bottom and right
                // increased, each converted from dp with the application context.
                bounds.top -= ScreenUtil.dpToPx(AppContext.getApplication(), topDp);
                bounds.left -= ScreenUtil.dpToPx(AppContext.getApplication(), leftDp);
                bounds.bottom += ScreenUtil.dpToPx(AppContext.getApplication(), bottomDp);
                bounds.right += ScreenUtil.dpToPx(AppContext.getApplication(), rightDp);

                TouchDelegate touchDelegate = new TouchDelegate(bounds, touchArea);

                // The delegate goes on touchArea's own parent, not the parent argument, which only
                // posts the work; a view holds one delegate, so a later call replaces this one.
                if (View.class.isInstance(touchArea.getParent())) {
                    ((View) touchArea.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }
}
