/*
 * Lays out its visible children left to right, each at its measured width, and pages between them
 * by scrolling horizontally. The intercept hands a drag to onTouchEvent once it passes the touch
 * slop. onTouchEvent moves the scroll with the finger, and on release picks a page by fling speed
 * or by nearest page. snapToScreen then animates a Scroller that computeScroll applies frame by
 * frame, and reports to the listener only when the page index changes. currentScreen is shared by
 * layout, touch and snapping.
 */
package com.zt.publicmodule.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 引导页容器: its children are full-size pages side by side; a swipe moves to the next or previous
 * page (a short drag springs back) and the listener hears the page it settles on.
 */
public class WelcomeScrollLayout extends ViewGroup {

	/**
	 * Fling speed in pixels per second, since velocity is computed over 1000 ms; a faster release
	 * turns the page whatever the drag distance.
	 */
	private static final int SNAP_VELOCITY = 600;

	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private OnViewChangeListener listener;
	private int currentScreen;
	private float lastX;
	private float downX;

	public WelcomeScrollLayout(Context context) {
		this(context, null);
	}

	public WelcomeScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		this.listener = listener;
	}

	public int getCurScreen() {
		return currentScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Children get the layout's own specs, so with exact specs every page gets the
			// layout's full size.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
				left += child.getMeasuredWidth();
			}
		}
		// Re-aligns the scroll on the current page at the current width; this matches the child
		// offsets when each page is as wide as the layout.
		scrollTo(currentScreen * getWidth(), 0);
	}

	public void snapToScreen(int screen) {
		// With 3 pages, -1 becomes 0 and 3 becomes 2; with no children the min gives -1 and the
		// max turns it into 0.
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int delta = screen * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, so a 540 px move takes 540
		// ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		// A spring back to the same page reports nothing.
		if (screen != currentScreen) {
			currentScreen = screen;
			if (listener != null) {
				listener.OnViewChange(currentScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		// The Scroller only computes positions; this applies each one and requests another frame
		// until the animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes over only once the finger has moved horizontally past the slop from its down
			// point; taps and small moves stay with the children.
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during an animation stops it where it is, so the drag continues from that
			// position.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = event.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// The content follows the finger: moving it 30 px left scrolls 30 px to the right.
			scrollBy((int) (lastX - event.getX()), 0);
			lastX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			// A positive velocity means the finger moved right, which brings in the previous page.
			if (velocityX > SNAP_VELOCITY) {
				snapToScreen(currentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY) {
				snapToScreen(currentScreen + 1);
			} else {
				// 拖过半屏就换页
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
			}
			// The tracker is recycled and cleared so the next gesture obtains a fresh one.
			velocityTracker.recycle();
			velocityTracker = null;
			return true;
		}
		return super.onTouchEvent(event);
	}
}
