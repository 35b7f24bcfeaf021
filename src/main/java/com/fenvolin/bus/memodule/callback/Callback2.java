/*
 * Root callback interface whose single onDone method is inherited by both nested callback types.
 */
package com.fenvolin.bus.memodule.callback;

/**
 * 回调回来的时候会有onDone可实现
 */
public interface Callback2 {
	void onDone();
}
