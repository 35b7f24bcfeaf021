/*
 * Groups a callback that delivers one string result and also inherits onDone from Callback2.
 */
package com.fenvolin.bus.memodule.callback;

public interface StringCallbacks {
	interface StringCallback extends Callback2 {
		void onResult(String result);
	}
}
