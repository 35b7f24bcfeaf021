/*
 * Hooks a CoordinatorLayout's AppBarLayout offsets into a listener, calling d(false) on the
 * kernel's i first.
 */
package com.scwang.smartrefresh.layout.c;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.b.a_2;

/**
 * CoordinatorLayout 通用处理方法
 */
public class c {

    /**
     * 内容为 CoordinatorLayout 时，监听其中 AppBarLayout 的偏移
     */
    public static void a(View content, final h kernel, final a_2 listener) {
        // Catching Throwable also covers errors such as a missing design library class; content is
        // then left unhooked.
        try {
            if (content instanceof CoordinatorLayout) {
                kernel.a().d(false);
                a((ViewGroup) content, kernel.a(), listener);
            }
        } catch (Throwable ignored) {
        }
    }

    private static void a(ViewGroup group, final i refreshLayout, final a_2 listener) {
        // Scans only direct children, from last to first, and attaches a listener to every
        // AppBarLayout found.
        for (int index = group.getChildCount() - 1; index >= 0; index--) {
            View view = group.getChildAt(index);
            if (view instanceof AppBarLayout) {
                ((AppBarLayout) view)
                        .addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            @Override
                            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                                // First flag: offset >= 0 (fully expanded). Second: j() true and
                                // fully collapsed; a range of 300 at offset -300 gives 0, which is
                                // <= 0.
                                listener.a(verticalOffset >= 0, refreshLayout.j() && layout.getTotalScrollRange() + verticalOffset <= 0);
                            }
                        });
            }
        }
    }
}
