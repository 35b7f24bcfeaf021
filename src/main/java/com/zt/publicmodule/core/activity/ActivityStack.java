/*
 * Singleton that tracks open activities in a static Stack, with the most recently pushed one on
 * top. Activities are pushed when opened and taken off by popActivity, which works only on the top
 * entry, or by removeActivity, which works anywhere. finishAll and finishAllExcept call finish()
 * on the tracked activities, and restartApp finishes all of them before exiting the process.
 */
package com.zt.publicmodule.core.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zt.publicmodule.core.Constant.AppContext;

import java.util.Stack;

/**
 * 栈式管理Activity
 */
public class ActivityStack {

	private static Stack<Activity> activities;

	private static ActivityStack instance;

	private ActivityStack() {
		activities = new Stack<>();
	}

	/**
	 * Single instance
	 *
	 * @return ActivityStack instance
	 */
	public static ActivityStack getInstance() {
		// The second null check inside the lock stops two threads that both passed the first check
		// from each creating a stack.
		if (instance == null) {
			synchronized (ActivityStack.class) {
				if (instance == null) {
					instance = new ActivityStack();
				}
			}
		}
		return instance;
	}

	/**
	 * Open new Activity
	 *
	 * @param activity activity
	 */
	public void pushActivity(Activity activity) {
		activities.push(activity);
	}

	public void restartApp(Context context) {
		try {
			finishAll();
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.restartPackage(context.getPackageName());
			// Any exception in the earlier steps is swallowed by the empty catch, and in that case
			// System.exit is skipped.
			System.exit(0);
		} catch (Exception e) {
		}
	}

	/**
	 * Get the last Activity
	 *
	 * @return the last Activity
	 */
	public Activity getTopActivity() throws Exception {
		if (activities.size() > 0) {
			return activities.lastElement();
		} else {
			throw new Exception("stack is null!");
		}
	}

	/**
	 * Get the bottom Activity, the one finishAllExcept keeps
	 *
	 * @return the first Activity
	 */
	public Activity getBottomActivity() {
		// Stack.firstElement throws NoSuchElementException when the stack is empty.
		return activities.firstElement();
	}

	public void popActivity(Activity activity) {
		if (activities.size() > 0) {
			// Compares references: if the given activity is not the top entry, the stack is left
			// unchanged.
			if (activity == activities.lastElement()) {
				activities.pop();
			}
		} else {
			Log.e("removeActivityOnFinish", "stack is null!");
		}
	}

	public void finishAll() {
		// 先记录size，防止关闭页面时Stack.size()返回新的值导致无法关闭所有页面
		int size = activities.size();
		for (int i = 0; i < size; i++) {
			if (null != activities.get(i)) {
				activities.get(i).finish();
			}
		}
	}

	public void removeActivity(Activity activity) {
		if (activities.size() > 0) {
			activities.remove(activity);
		} else {
			Log.e("removeActivityOnDestory", "stack is null!");
		}
	}

	public void finishAllExcept() {
		// 从后往前关闭页面，栈底的页面保留
		for (int i = activities.size() - 1; i > 0; i--) {
			if (null != activities.get(i)
					&& !TextUtils.equals(activities.get(i).getClass().getName(),
							AppContext.getAppId())) {
				activities.get(i).finish();
			}
		}
	}
}
