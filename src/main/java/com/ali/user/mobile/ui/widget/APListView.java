/*
 * A ListView that catches and logs IndexOutOfBoundsException thrown while accessibility info is
 * built, queues a redraw after every layout pass, and passes item click listeners through
 * APViewEventHelper.a before registering them.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.ListView;

public class APListView extends ListView{

	public APListView(Context context) {
		super(context);
	}

	public APListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public APListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info){
		try{
			super.onInitializeAccessibilityNodeInfo(info);
		}catch(IndexOutOfBoundsException e){
			Log.e("commonui APListView", "onInitializeAccessibilityNodeInfo: ", e);
		}
	}
	
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Queues an invalidate after each layout, so the list redraws once layout has finished.
		postInvalidate();
	}

	public void setOnItemClickListener(final AdapterView.OnItemClickListener oldListener) {
		// The list keeps whatever APViewEventHelper.a returns, not the listener passed in.
		super.setOnItemClickListener(APViewEventHelper.a(oldListener));
	}
}
