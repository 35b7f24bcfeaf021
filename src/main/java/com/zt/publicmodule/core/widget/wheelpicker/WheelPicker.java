/*
 * Keeps one scroll offset in pixels from which both drawing and selection follow. Item i is drawn
 * at centre + i * itemHeight - offset, so offset = selected * itemHeight puts the selected item on
 * the centre line. A drag changes the offset within the list's range. On release the offset is
 * rounded to the nearest item and snapped there, and the listener hears only of a changed index.
 * The item height comes from the font metrics plus itemSpace.
 */
package com.zt.publicmodule.core.widget.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: a vertical wheel of text items. Dragging scrolls it; on release it settles on the item
 * nearest to the centre line and reports that item to its listener if it changed.
 */
public class WheelPicker extends View {

    /** 可见的条目数，选中项在正中 */
    private static final int VISIBLE_ITEMS = 5;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<?> data = new ArrayList<>();
    private OnItemSelectedListener listener;
    private int itemSpace;
    /**
     * Index of the item on the centre line; 0 for an empty list.
     */
    private int selected;
    /** 滚动距离 (px)，0 时第一项在正中 */
    private float offset;
    private float lastY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
    }

    public void setData(List<?> list) {
        data = list == null ? new ArrayList<>() : list;
        // The selection stays where it was unless the new list is too short for it.
        setSelectedItemPosition(Math.min(selected, Math.max(data.size() - 1, 0)));
        requestLayout();
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        // The item height changed, so the offset is recomputed to keep the selected item centred.
        offset = selected * getItemHeight();
        requestLayout();
    }

    public void setSelectedItemPosition(int position) {
        // With 10 items, 12 becomes 9 and -1 becomes 0; for an empty list the min gives -1 and the
        // max turns it into 0.
        selected = Math.max(0, Math.min(position, data.size() - 1));
        // Snaps exactly onto the item, dropping any partial drag.
        offset = selected * getItemHeight();
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int getItemHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Example: descent - ascent of 21.5 truncates to 21, and an itemSpace of 10 makes 31.
        return (int) (fm.descent - fm.ascent) + itemSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for six times the text size in width and five rows in height; resolveSize lets an
        // exact or at-most spec from the parent override these.
        int width = resolveSize((int) paint.getTextSize() * 6, widthMeasureSpec);
        int height = resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel refuses the gesture, so it goes to the parents.
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps scrolling parents from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes event.getY() smaller, which raises the offset and
                // brings later items to the centre.
                offset += lastY - event.getY();
                // The offset stays between the first item centred (0) and the last item centred.
                offset = Math.max(0, Math.min(offset, (data.size() - 1) * getItemHeight()));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Nearest item: an offset of 75 with an item height of 31 gives 2.42, so position
                // 2.
                int position = Math.round(offset / getItemHeight());
                // Taken before setSelectedItemPosition overwrites selected.
                boolean changed = position != selected;
                setSelectedItemPosition(position);
                if (changed && listener != null) {
                    listener.onItemSelected(this, data.get(selected), selected);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Added to an item's y, this puts the text's vertical middle on that y.
        float baseline = -(fm.ascent + fm.descent) / 2;
        paint.setColor(Color.LTGRAY);
        // The two lines bound the selection band, one item high around the centre.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + i * itemHeight - offset;
            // Items more than one item height outside the view are not drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // The item whose position lies within half an item of the centre line is drawn dark
            // and the others grey.
            paint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? Color.parseColor("#333333") : Color.GRAY);
            canvas.drawText(String.valueOf(data.get(i)), x, y + baseline, paint);
        }
    }
}
