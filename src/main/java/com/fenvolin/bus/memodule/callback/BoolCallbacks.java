/*
 * Groups a callback that delivers both a string and a boolean result, plus the inherited onDone.
 */
package com.fenvolin.bus.memodule.callback;

public interface BoolCallbacks {
	interface StringBoolCallback extends Callback2 {
		void onStringResult(String result);
		void onBoolResult(boolean result);
	}
}
