package com.fenvolin.bus.homemodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 首页滚动容器: its one child is a vertical layout whose first view is the top (banner). The child
 * is made one top taller than the screen, so the top scrolls away and the rest fills the screen;
 * the listener hears the scroll, at most the top's height.
 */
public class HomePageScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrolled(int y);
    }

    private ScrollListener listener;
    private int mTopViewHeight;

    public HomePageScrollView(Context context) {
        super(context);
    }

    public HomePageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    /**
     * Height of the top view, at least 1 so it can divide.
     */
    public int getmTopViewHeight() {
        // Before the first measure the height is 0. Returning at least 1 keeps a divide by this
        // height from failing.
        return Math.max(1, mTopViewHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a ViewGroup child the default ScrollView measure stands, and the top height is
        // not updated.
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup content = (ViewGroup) getChildAt(0);
        View top = content.getChildAt(0);
        mTopViewHeight = top == null ? 0 : top.getMeasuredHeight();
        // For example, a 1800 px screen with a 400 px banner makes the child 2200 px tall, so it
        // scrolls by at most 400.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A spec size of 0 keeps the child's normal measure instead of forcing only the top's
        // height.
        if (height > 0) {
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height + mTopViewHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // The value is clamped to the top height, so the listener gets 0 to that height even
            // when the rest scrolls further.
            listener.onScrolled(Math.min(t, getmTopViewHeight()));
        }
    }
}
