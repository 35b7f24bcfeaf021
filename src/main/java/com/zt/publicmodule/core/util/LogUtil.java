/*
 * Wraps android.util.Log and prefixes every tag. info and debug write when alwaysLog is set, or
 * when logEnabled is set and the system allows that level; error depends only on alwaysLog.
 */
package com.zt.publicmodule.core.util;

import android.util.Log;

public final class LogUtil {

	private static String buildTag(String tag) {
		// The prefix is glued on with no separator, so tag "Net" becomes "jalrodex_busNet".
		return "jalrodex_bus" + tag;
	}

	static boolean alwaysLog = true;
	static boolean logEnabled = true;

	public static void info(String tag, String message) {
		// isLoggable is checked against the unprefixed tag, but the message goes out under the
		// prefixed one.
		boolean loggable = logEnabled && Log.isLoggable(tag, Log.INFO);
		if (alwaysLog || loggable) {
			Log.i(buildTag(tag), message);
		}
	}

	public static void debug(String tag, String message) {
		boolean loggable = logEnabled && Log.isLoggable(tag, Log.DEBUG);
		if (alwaysLog || loggable) {
			Log.d(buildTag(tag), message);
		}
	}

	public static void error(String tag, String message) {
		if (alwaysLog) {
			Log.e(buildTag(tag), message);
		}
	}

}
