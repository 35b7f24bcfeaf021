/*
 * One flag gates both the intercept and the touch handling of the pager, so turning it off stops
 * swiping while child views still get their touches.
 */
package com.zt.publicmodule.core.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 乘车券翻页: a ViewPager whose swiping can be switched off while a coupon is in use.
 */
public class CouponViewPager extends ViewPager {
    private boolean mCanSlide = true;

    public CouponViewPager(Context context) {
        super(context);
    }

    public CouponViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmCanSlide(boolean canSlide) {
        mCanSlide = canSlide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag off this returns false without asking the pager, so the gesture stays with
        // the children.
        return mCanSlide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuits, so with the flag off the pager never sees the event and cannot drag.
        return mCanSlide && super.onTouchEvent(ev);
    }
}
