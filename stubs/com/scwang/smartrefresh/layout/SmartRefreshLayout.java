// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): pulling
// the content down past the header height and letting go refreshes, pulling it up at its end loads
// more; the owner ends each with g()/k() (finish refresh) and h() (finish load more). The members
// keep the obfuscated names that the app calls (a, b, c, d, f, g, h, j, k).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.b.a_2;
import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.b.d;
import com.scwang.smartrefresh.layout.b.e;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** 拖动距离与手指移动距离之比 */
    private static final float DRAG_RATE = 0.5f;

    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private int[] primaryColors;
    private int triggerHeight;
    private final int touchSlop;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableNestedScroll = true;
    /** Set by the CoordinatorLayout check: whether its app bar lets the content be pulled. */
    private boolean coordinatorRefresh = true;
    private boolean coordinatorLoadMore = true;

    private d refreshListener;
    private b loadMoreListener;
    private boolean refreshing;
    private boolean loading;

    private float downY;
    /** 1 pulling down, -1 pulling up, 0 not dragging */
    private int dragDirection;
    /** 内容的位移: > 0 header shown, < 0 footer shown */
    private int offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is always taken as the content and the header and footer always come from the
        // creators, whereas the library also accepts a header and footer declared as children in
        // XML.
        content = getChildAt(0);
        header = headerCreator != null ? headerCreator.createRefreshHeader(getContext(), this)
                : new ClassicsHeader(getContext());
        footer = footerCreator != null ? footerCreator.createRefreshFooter(getContext(), this)
                : new ClassicsFooter(getContext());
        addView(header.getView());
        addView(footer.getView());
        if (primaryColors != null) {
            header.setPrimaryColors(primaryColors);
            footer.setPrimaryColors(primaryColors);
        }
        if (content != null) {
            com.scwang.smartrefresh.layout.c.c.a(content, new h() {
                @Override
                public i a() {
                    return SmartRefreshLayout.this;
                }
            }, new a_2() {
                @Override
                public void a(boolean refresh, boolean loadMore) {
                    coordinatorRefresh = refresh;
                    coordinatorLoadMore = loadMore;
                }
            });
        }
    }

    // ---- the members the app calls (obfuscated names) ----

    /** setEnableLoadMore */
    public SmartRefreshLayout a(boolean enable) {
        enableLoadMore = enable;
        return this;
    }

    /** setEnableRefresh */
    public SmartRefreshLayout b(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    /** setOnRefreshListener */
    public SmartRefreshLayout a(d listener) {
        refreshListener = listener;
        return this;
    }

    /** setOnRefreshLoadMoreListener */
    public SmartRefreshLayout a(e listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    /** finishRefresh */
    public SmartRefreshLayout g() {
        if (refreshing) {
            refreshing = false;
            moveTo(0);
        }
        return this;
    }

    /** finishLoadMore */
    public SmartRefreshLayout h() {
        if (loading) {
            loading = false;
            moveTo(0);
        }
        return this;
    }

    // ---- a.i ----

    /** setPrimaryColorsId: header and footer background, then text colour */
    @Override
    public i c(int... colorIds) {
        primaryColors = new int[colorIds.length];
        for (int n = 0; n < colorIds.length; n++) {
            primaryColors[n] = getResources().getColor(colorIds[n]);
        }
        if (header != null) {
            header.setPrimaryColors(primaryColors);
            footer.setPrimaryColors(primaryColors);
        }
        return this;
    }

    /** setHeaderHeight (dp): the pull that triggers a refresh or a load */
    @Override
    public i d(float dp) {
        triggerHeight = (int) (dp * getResources().getDisplayMetrics().density);
        return this;
    }

    /**
     * setEnableNestedScroll: the CoordinatorLayout check turns it off. This layout takes pulls by
     * intercepting touches, so with it off a child can no longer keep the pull to itself.
     */
    @Override
    public i d(boolean enable) {
        enableNestedScroll = enable;
        return this;
    }

    /** setEnableLoadMore */
    @Override
    public i f(boolean enable) {
        return a(enable);
    }

    /** finishRefresh */
    @Override
    public i k() {
        return g();
    }

    /** isEnableLoadMore */
    @Override
    public boolean j() {
        return enableLoadMore;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    // ---- layout and touch ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (content != null) {
            content.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int wrap = MeasureSpec.makeMeasureSpec(Math.max(height, triggerHeight), MeasureSpec.AT_MOST);
        header.getView().measure(exactWidth, wrap);
        footer.getView().measure(exactWidth, wrap);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        View headerView = header.getView();
        headerView.layout(0, -headerView.getMeasuredHeight(), width, 0);
        footer.getView().layout(0, height, width, height + footer.getView().getMeasuredHeight());
        applyOffset();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        if (enableNestedScroll) {
            super.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private boolean canPullDown() {
        return enableRefresh && coordinatorRefresh && refreshListener != null
                && (content == null || !content.canScrollVertically(-1));
    }

    /**
     * In this stub, load more starts only from a pull, whereas the library by default also starts
     * it by itself when the content is scrolled to its end.
     */
    private boolean canPullUp() {
        return enableLoadMore && coordinatorLoadMore && loadMoreListener != null
                && (content == null || !content.canScrollVertically(1));
    }

    /** Starts a drag once the finger has moved past the touch slop towards a pull that is allowed. */
    private boolean checkDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (dragDirection == 0 && !refreshing && !loading && Math.abs(dy) > touchSlop) {
            if (dy > 0 && canPullDown()) {
                dragDirection = 1;
            } else if (dy < 0 && canPullUp()) {
                dragDirection = -1;
            }
            downY = ev.getY();
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev)) {
                    // The pull here is a fixed half of the finger's travel with no upper limit,
                    // whereas the library damps the pull and caps it at a multiple of the header
                    // height.
                    int pulled = (int) ((ev.getY() - downY) * DRAG_RATE);
                    offset = dragDirection > 0 ? Math.max(0, pulled) : Math.min(0, pulled);
                    applyOffset();
                    RefreshInternal view = offset > 0 ? header : footer;
                    view.onStateChanged(Math.abs(offset) >= triggerHeight
                            ? RefreshInternal.STATE_RELEASE : RefreshInternal.STATE_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection > 0 && offset >= triggerHeight) {
                    refreshing = true;
                    moveTo(header.getView().getHeight());
                    header.onStateChanged(RefreshInternal.STATE_LOADING);
                    refreshListener.a(this);
                } else if (dragDirection < 0 && -offset >= triggerHeight) {
                    loading = true;
                    moveTo(-footer.getView().getHeight());
                    footer.onStateChanged(RefreshInternal.STATE_LOADING);
                    loadMoreListener.b(this);
                } else if (dragDirection != 0) {
                    moveTo(0);
                }
                dragDirection = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * This jumps straight to the new offset, whereas the library animates the content there.
     */
    private void moveTo(int newOffset) {
        offset = newOffset;
        applyOffset();
        if (offset == 0) {
            header.onStateChanged(RefreshInternal.STATE_NONE);
            footer.onStateChanged(RefreshInternal.STATE_NONE);
        }
    }

    private void applyOffset() {
        for (int n = 0; n < getChildCount(); n++) {
            getChildAt(n).setTranslationY(offset);
        }
    }
}
