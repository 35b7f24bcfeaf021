/*
 * Mirrors a ViewPager as a scrolling row of icons. setViewPager registers as the pager's listener
 * and builds one ImageView per page from the adapter. setCurrentItem both turns the pager and
 * restyles and centres the icons, and the pager's events are forwarded to an optional outside
 * listener. setViewPager must come before notifyDataSetChanged or setCurrentItem, since both use
 * viewPager.
 */
package com.zt.publicmodule.core.widget.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 图标页码指示器: one icon per page of a ViewPager whose adapter is an IconPagerAdapter; the icon of
 * the current page is selected and the others faded, and tapping an icon turns to its page.
 */
public class IconPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout iconsLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * The last page given to setCurrentItem, reused when the icons are rebuilt.
     */
    private int selectedIndex;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        iconsLayout = new LinearLayout(context);
        addView(iconsLayout);
    }

    public void setViewPager(ViewPager view) {
        // Detaches from the previous pager so it no longer drives this indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        iconsLayout.removeAllViews();
        // The cast requires the pager's adapter to implement IconPagerAdapter; otherwise it throws
        // ClassCastException.
        IconPagerAdapter adapter = (IconPagerAdapter) viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(adapter.getIconResId(i));
            final int page = i;
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(page);
                }
            });
            iconsLayout.addView(icon);
        }
        // Clamps the remembered page to the new count: page 4 with 3 pages becomes 2, and with no
        // pages it becomes 0.
        setCurrentItem(Math.min(selectedIndex, Math.max(adapter.getCount() - 1, 0)));
    }

    public void setCurrentItem(int item) {
        selectedIndex = item;
        // When the page actually changes, the pager calls onPageSelected, which re-enters here
        // with the same item; that second pass only repeats the styling.
        viewPager.setCurrentItem(item);
        for (int i = 0; i < iconsLayout.getChildCount(); i++) {
            View child = iconsLayout.getChildAt(i);
            child.setSelected(i == item);
            // the icons are plain placeholders without a selected state, so the others are faded
            child.setAlpha(i == item ? 1f : 0.3f);
            if (i == item) {
                // Centres the selected icon: an icon at left 300 and 60 px wide in a 240 px view
                // scrolls to 300 - 90 = 210.
                smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The icons are restyled before the outside listener hears of the new page.
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
