package com.zt.publicmodule.core.widget.viewpagerindicator;

/**
 * 带图标的翻页适配器: the icon that IconPageIndicator shows for each page.
 */
public interface IconPagerAdapter {

    /**
     * index runs from 0 to getCount() - 1; the result goes to ImageView.setImageResource.
     */
    int getIconResId(int index);

    int getCount();
}
