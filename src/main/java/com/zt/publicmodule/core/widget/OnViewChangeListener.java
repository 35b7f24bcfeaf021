package com.zt.publicmodule.core.widget;

/**
 * 引导页切换的回调: WelcomeScrollLayout reports the page it settled on.
 */
public interface OnViewChangeListener {
	/**
	 * Called only when the page index changes, not when a drag springs back.
	 */
	public void OnViewChange(int position);
}
