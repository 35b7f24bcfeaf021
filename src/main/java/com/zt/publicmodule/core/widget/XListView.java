/*
 * Adds two views to a ListView: a header whose height follows the finger and a footer TextView.
 * onTouchEvent turns drags at the top of the list into header height; on release it either starts
 * a refresh or collapses the header. Scrolling to the end and tapping the footer both go through
 * startLoadMore. startLoadMore refuses while a refresh or a load is running, so pullRefreshing and
 * pullLoading keep the two from overlapping until the owner clears them.
 */
package com.zt.publicmodule.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.publicmodule.R;

/**
 * 下拉刷新、上拉加载的列表: pulling the top down past the header height and letting go refreshes;
 * reaching the last row (or tapping the footer) loads more. The owner ends each with stopRefresh /
 * stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉的阻尼 */
	private static final float PULL_RATE = 1.8f;

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener listener;
	private LinearLayout header;
	private TextView headerText;
	private TextView footer;
	/**
	 * 56dp converted to pixels, for example 168 px at density 3. It is the pull distance that arms
	 * a refresh and the height the header holds while refreshing.
	 */
	private final int headerHeight;
	/**
	 * -1 means no gesture is being tracked; every event other than down and move resets it to -1.
	 */
	private float lastY = -1;
	private boolean pullRefreshEnable = true;
	private boolean pullRefreshing = false;
	private boolean pullLoadEnable = false;
	private boolean noMore = false;
	private boolean pullLoading = false;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = (int) (56 * getResources().getDisplayMetrics().density);

		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		ImageView arrow = new ImageView(context);
		arrow.setImageResource(R.drawable.xlistview_arrow);
		header.addView(arrow);
		headerText = new TextView(context);
		headerText.setText(R.string.xlistview_header_hint_normal);
		header.addView(headerText);
		// Starts at height 0, so the header is hidden until a pull grows it. It is added as not
		// selectable.
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setMinHeight(headerHeight);
		footer.setText(R.string.xlistview_footer_hint_normal);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.setVisibility(GONE);
		addFooterView(footer, null, false);
		// The list listens to its own scrolls. A later setOnScrollListener call is not overridden,
		// so it would replace this listener and stop the automatic load-more.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		setPullLoadEnable(enable, false);
	}

	/**
	 * With enable false and noMore true the footer stays and says there is nothing more to load.
	 */
	public void setPullLoadEnable(boolean enable, boolean noMore) {
		pullLoadEnable = enable;
		// noMore can hold only while loading is off, because enable true always clears it. For
		// example, (false, true) shows a disabled no-more footer, and (false, false) hides the
		// footer.
		this.noMore = !enable && noMore;
		footer.setVisibility(enable || this.noMore ? VISIBLE : GONE);
		footer.setText(this.noMore ? R.string.xlistview_footer_hint_no_more : R.string.xlistview_footer_hint_normal);
		// A disabled footer does not take taps, so the no-more footer cannot start a load.
		footer.setEnabled(enable);
	}

	public void stopRefresh() {
		// Only shrinks the header while a refresh is running, so calling it twice, or with no
		// refresh, is harmless.
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footer.setText(noMore ? R.string.xlistview_footer_hint_no_more : R.string.xlistview_footer_hint_normal);
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		// Negative heights from upward drags are clamped to 0.
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
		// While refreshing, the loading text is kept. Otherwise the hint flips at headerHeight: at
		// density 3, 169 px shows ready and 168 px does not.
		if (!pullRefreshing) {
			headerText.setText(lp.height > headerHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private void startLoadMore() {
		// One operation at a time: a load never starts during a refresh or during another load.
		if (!pullLoadEnable || pullLoading || pullRefreshing) {
			return;
		}
		pullLoading = true;
		// The footer reuses the header's loading string.
		footer.setText(R.string.xlistview_header_hint_loading);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no down before it starts measuring here, so its first delta is 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = header.getLayoutParams().height;
			// The header takes the drag only when the list is at its first row. Once the header is
			// open it also follows upward drags until it shrinks back to 0.
			if (pullRefreshEnable && !pullRefreshing && getFirstVisiblePosition() == 0
					&& (height > 0 || deltaY > 0)) {
				// Dividing by PULL_RATE makes the header grow more slowly than the finger moves: a
				// 90 px drag adds 50 px.
				setHeaderHeight(height + (int) (deltaY / PULL_RATE));
				// Returning true keeps the list itself from scrolling during the pull.
				return true;
			}
			break;
		// Up, cancel and every other action end the gesture.
		default:
			lastY = -1;
			if (!pullRefreshing && header.getLayoutParams().height > 0) {
				// A release beyond headerHeight starts a refresh and snaps the header to exactly
				// headerHeight; a shorter pull just collapses it.
				if (pullRefreshEnable && header.getLayoutParams().height > headerHeight) {
					pullRefreshing = true;
					headerText.setText(R.string.xlistview_header_hint_loading);
					setHeaderHeight(headerHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
				// The pull was the header's: the list itself must not fling from it.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * The last row coming into view loads the next page, once there are rows of data.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Header and footer count as items, so a list holding only those two never loads. For
		// example, with 12 items in total, first row 5 and 7 visible rows, 5 + 7 >= 12 triggers a
		// load.
		if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}
}
