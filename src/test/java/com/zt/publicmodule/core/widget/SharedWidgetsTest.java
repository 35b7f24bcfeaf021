/*
 * Drives the shared widgets as a user would under Robolectric. CustomDialog and NoticeDialog are
 * worked through their buttons, the slide-up pickers through drags and their sure button, and
 * XListView through a pull and a scroll to its end. Touches come from drag, and picker wheels are
 * measured by hand so that drag distances can be given in item heights.
 */
package com.zt.publicmodule.core.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zt.publicmodule.R;
import com.zt.publicmodule.core.widget.wheelpicker.ISlideUpWheelPickerListener;
import com.zt.publicmodule.core.widget.wheelpicker.SlideUpCalendarWheelPicker;
import com.zt.publicmodule.core.widget.wheelpicker.SlideUpWheelPicker;
import com.zt.publicmodule.core.widget.wheelpicker.WheelPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharedWidgetsTest {

    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
    }

    /**
     * Sends a down at fromY, a move halfway, a move to toY and an up, 50 ms apart at x 10, so the
     * view sees one drag of toY − fromY pixels. A toY smaller than fromY moves the finger up.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void customDialogShowsItsMessageConfirmCallsTheListenerAndCancelOnlyCloses() {
        // A one-element array lets the anonymous listener count calls while the captured reference
        // stays final.
        final int[] confirmed = {0};
        CustomDialog.DialogListenerImpl listener = new CustomDialog.DialogListenerImpl() {
            @Override
            public void confirm() {
                confirmed[0]++;
            }
        };
        CustomDialog dialog = new CustomDialog(activity, R.style.NoBackGroundDialog, "确定要取消提醒吗？", listener);
        dialog.show();
        assertEquals("确定要取消提醒吗？", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // Cancel closes the dialog without calling confirm. The dialog can then be shown again,
        // and confirm both closes it and calls the listener once.
        dialog.findViewById(R.id.cancelBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, confirmed[0]);

        dialog.show();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, confirmed[0]);
    }

    @Test
    public void noticeDialogShowsItsMessageAndClosesOnConfirm() {
        AlertDialog dialog = NoticeDialog.show(activity, "该站点无车辆数据");
        assertEquals("该站点无车辆数据", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An AlertDialog button click posts its dismissal to the main looper, so the looper is run
        // before checking that the dialog closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wheelPickerReturnsTheItemDraggedToTheCentre() {
        final List<String> picked = new ArrayList<>();
        SlideUpWheelPicker picker = new SlideUpWheelPicker(activity, "自动刷新");
        picker.setWheelPickerData(Arrays.asList("手动刷新", "10秒", "20秒", "30秒"));
        picker.setiSlideUpWheelPickerListener(new ISlideUpWheelPickerListener() {
            @Override
            public void onItemSelected(int position) {
                picked.add("selected " + position);
            }

            @Override
            public void onFinished(String text, int position) {
                picked.add(text + " " + position);
            }

            @Override
            public void onCancel() {
                picked.add("cancel");
            }
        });
        picker.setShow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelPicker wheel = (WheelPicker) dialog.findViewById(R.id.wheel_picker);
        // The wheel is measured 400 px wide with no height limit. Its height divided by 5 is taken
        // as one item, which assumes five visible rows.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int itemHeight = wheel.getMeasuredHeight() / 5;

        // Dragging up by two item heights moves the wheel from item 0 to item 2, which among 手动刷新,
        // 10秒, 20秒 and 30秒 is 20秒. The listener sees onItemSelected(2) from the drag and
        // onFinished("20秒", 2) from sure, with no onCancel.
        drag(wheel, 300, 300 - 2 * itemHeight);
        dialog.findViewById(R.id.sure).performClick();

        assertEquals(Arrays.asList("selected 2", "20秒 2"), picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void calendarPickerTakesTheLastDayOfAShorterMonth() {
        final List<String> picked = new ArrayList<>();
        SlideUpCalendarWheelPicker picker = new SlideUpCalendarWheelPicker(activity, "筛选");
        picker.setiSlideUpWheelPickerListener(new ISlideUpWheelPickerListener() {
            @Override
            public void onItemSelected(int position) {
            }

            @Override
            public void onFinished(String text, int position) {
                picked.add(text);
            }

            @Override
            public void onCancel() {
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelPicker months = (WheelPicker) dialog.findViewById(R.id.wheel_picker2);
        months.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The month wheel's item height is reused for the day wheel, which assumes both wheels use
        // the same row height.
        int itemHeight = months.getMeasuredHeight() / 5;

        // 31 January 2018, then April
        drag(dialog.findViewById(R.id.wheel_picker3), 300, 300 - 40 * itemHeight);
        // The day wheel, dragged 40 items past its end, stops on day 31; three more items on the
        // month wheel reach April, which has only 30 days.
        drag(months, 300, 300 - 3 * itemHeight);
        dialog.findViewById(R.id.sure).performClick();

        // sure reports the day pulled back to 30, the last day of April, rather than 31.
        assertEquals(Arrays.asList("2018年4月30日"), picked);
    }

    @Test
    public void xListViewRefreshesOnAPullAndLoadsMoreAtItsEnd() {
        final List<String> calls = new ArrayList<>();
        XListView list = new XListView(activity);
        list.setPullLoadEnable(true);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(list);
        // Laying out the list and running the looper on their own must call neither listener
        // method.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.isEmpty());

        // A 600 px downward drag from near the top calls onRefresh once; stopRefresh then resets
        // the list before the next step.
        drag(list, 100, 700);
        assertEquals(Arrays.asList("refresh"), calls);
        list.stopRefresh();

        // Position rows.size() lies past the last row, so the list scrolls to its very end, and
        // once the looper runs that calls onLoadMore once.
        list.setSelection(rows.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("refresh", "more"), calls);

        // After a short last page there is nothing more to load.
        list.stopLoadMore();
        list.setPullLoadEnable(false, true);
        // Going back to the top first makes the next scroll a fresh arrival at the end. After
        // setPullLoadEnable(false, true), that arrival calls nothing.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(rows.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("refresh", "more"), calls);
    }
}
