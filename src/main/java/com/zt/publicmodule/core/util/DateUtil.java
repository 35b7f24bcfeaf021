/*
 * Helpers for screen density, dp conversion and the current date and time. The date and time
 * methods read a calendar in the default time zone and build zero-padded text by hand; dpToPx
 * multiplies by getDisplayDensity, which asks the window manager again on every call.
 */
package com.zt.publicmodule.core.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {
	/**
	 * 获取屏幕密度
	 */
	static public float getDisplayDensity(Context ctx) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		// Density is the default display's scale factor; at 2.0, dpToPx(ctx, 16) returns 32.
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}
	/**
	 * dp 到 pix的转换
	 */
	public static float dpToPx(final Context context, final float dp) {
		return dp * DateUtil.getDisplayDensity(context);
	}
	/**
	 * 两个date比较，相等为0，否者为非0
	 */
	public static int compareDates(Date date1, Date date2) {
		// Follows Date.compareTo: negative if date1 is earlier, positive if later, 0 if equal; a
		// null argument throws.
		return date1.compareTo(date2);
	}
	/**
	 * 得到系统当前日期
	 */
	public static String getCurrentDate() {
		GregorianCalendar calendar = new GregorianCalendar();
		StringBuffer resultString = new StringBuffer(10);
		resultString.append(calendar.get(Calendar.YEAR));
		resultString.append('-');
		// Calendar months start at 0, so 1 is added: Calendar.MONTH 3 is April and prints as "04".
		int month = calendar.get(Calendar.MONTH) + 1;
		if (month < 10)
			resultString.append('0');
		resultString.append(month);
		resultString.append('-');
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (day < 10)
			resultString.append('0');
		resultString.append(day);
		return resultString.toString();
	}

	/**
	 * 返回unix时间戳 (1970 to now, 以秒为单位)
	 */
	public static long getCurrentTimeSeconds() {
		// Integer division drops the milliseconds, so 1500 ms gives 1.
		return System.currentTimeMillis() / (long) 1000;
	}
	/**
	 * 得到系统当前时间
	 */
	public static String getCurrentTime() {
		GregorianCalendar calendar = new GregorianCalendar();
		StringBuffer resultString = new StringBuffer(8);
		// HOUR_OF_DAY runs 0 to 23, so 9:05:07 in the evening prints as "21:05:07" and in the
		// morning as "09:05:07".
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour < 10)
			resultString.append('0');
		resultString.append(hour);
		resultString.append(':');
		int minute = calendar.get(Calendar.MINUTE);
		if (minute < 10)
			resultString.append('0');
		resultString.append(minute);
		resultString.append(':');
		int second = calendar.get(Calendar.SECOND);
		if (second < 10)
			resultString.append('0');
		resultString.append(second);
		return resultString.toString();
	}
}
