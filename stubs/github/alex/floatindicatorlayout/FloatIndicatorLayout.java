// Stand-in for the github.alex FloatIndicatorLayout library: a head view, a tab bar and a body
// stacked top to bottom; an upward drag first scrolls the head away until the tab bar is
// marginTop from the top, where it stays over the body. The listener hears each scroll as offset,
// maximum and the fraction between them.
package github.alex.floatindicatorlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class FloatIndicatorLayout extends ViewGroup {

    public interface OnFloatScrollListener {
        void onFloatTitleScroll(int offset, int maxOffset, float fraction);
    }

    private final int touchSlop;
    private View head;
    private View tab;
    private View body;
    private float marginTop;
    private OnFloatScrollListener listener;
    private float lastY;
    private boolean dragging;

    public FloatIndicatorLayout(Context context) {
        this(context, null);
    }

    public FloatIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** dp from the top where the tab bar stops */
    public void setIndicatorMarginTop(float dp) {
        marginTop = dp * getResources().getDisplayMetrics().density;
    }

    /**
     * The layout ids name the views' layouts; the views themselves are what is shown.
     */
    public void setFloatIndicatorLayout(int headLayout, View headView, View tabView, int tabLayout, ViewGroup bodyView) {
        removeAllViews();
        head = headView;
        tab = tabView;
        body = bodyView;
        addView(head);
        addView(body);
        addView(tab);
    }

    public void setOnFloatScrollListener(OnFloatScrollListener listener) {
        this.listener = listener;
    }

    private int getMaxOffset() {
        return head == null ? 0 : Math.max(0, head.getMeasuredHeight() - (int) marginTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (head != null) {
            int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            head.measure(exactWidth, unspecified);
            tab.measure(exactWidth, unspecified);
            int bodyHeight = Math.max(0, height - tab.getMeasuredHeight() - (int) marginTop);
            body.measure(exactWidth, MeasureSpec.makeMeasureSpec(bodyHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (head == null) {
            return;
        }
        int width = r - l;
        int y = 0;
        head.layout(0, y, width, y += head.getMeasuredHeight());
        tab.layout(0, y, width, y += tab.getMeasuredHeight());
        body.layout(0, y, width, y + body.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                // Up while the head still shows, or down while the body is at its top.
                if (Math.abs(dy) > touchSlop && ((dy < 0 && getScrollY() < getMaxOffset())
                        || (dy > 0 && getScrollY() > 0 && !body.canScrollVertically(-1)))) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int target = (int) (getScrollY() + lastY - ev.getY());
                lastY = ev.getY();
                scrollTo(0, Math.max(0, Math.min(target, getMaxOffset())));
                return true;
            default:
                dragging = false;
                return true;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int max = getMaxOffset();
        if (listener != null) {
            listener.onFloatTitleScroll(t, max, max == 0 ? 0 : (float) t / max);
        }
    }
}
