package com.scwang.smartrefresh.layout;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.b.d;
import com.scwang.smartrefresh.layout.b.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The refresh layout as the favourite, nearby and coupon screens use it: they keep the layout their
 * listener is handed (a.i) and end the refresh with k(), or end it with g() / h().
 */
@RunWith(RobolectricTestRunner.class)
public class SmartRefreshLayoutTest {

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    private static SmartRefreshLayout layout(Activity activity) {
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        layout.addView(new View(activity));
        layout.onFinishInflate();
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        return layout;
    }

    @Test
    public void aPullDownRefreshesOnceUntilFinishedAndLoadMoreIsOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<i> refreshes = new ArrayList<>();
        SmartRefreshLayout layout = layout(activity);
        layout.a(false);
        layout.b(true);
        layout.a(new d() {
            @Override
            public void a(i refreshLayout) {
                refreshes.add(refreshLayout);
            }
        });

        drag(layout, 100, 140);
        assertEquals(0, refreshes.size());
        drag(layout, 100, 600);
        assertEquals(Arrays.asList((i) layout), refreshes);
        drag(layout, 100, 600);
        assertEquals(1, refreshes.size());

        refreshes.get(0).k();
        drag(layout, 600, 100);
        drag(layout, 100, 600);
        assertEquals(2, refreshes.size());
    }

    @Test
    public void pullingUpLoadsMoreAndFinishLetsTheNextPageLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        SmartRefreshLayout layout = layout(activity);
        layout.a(new e() {
            @Override
            public void a(i refreshLayout) {
                calls.add("refresh");
            }

            @Override
            public void b(i refreshLayout) {
                calls.add("more");
            }
        });

        drag(layout, 600, 100);
        drag(layout, 600, 100);
        assertEquals(Arrays.asList("more"), calls);
        layout.h();
        drag(layout, 600, 100);
        drag(layout, 100, 600);
        assertEquals(Arrays.asList("more", "more"), calls);
        layout.h();
        drag(layout, 100, 600);
        assertEquals(Arrays.asList("more", "more", "refresh"), calls);
        layout.g();
    }
}
