/*
 * Toggles the on-screen keyboard; HIDE_NOT_ALWAYS does not hide it if it was shown forcibly.
 */
package com.zt.publicmodule.core.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtil {

	public static void toggleSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
