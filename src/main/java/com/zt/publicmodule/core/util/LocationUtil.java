/*
 * Computes the distance in meters between two coordinates and measures the status bar height.
 * getDistance applies the haversine formula on a sphere with radius earthRadiusMeters.
 * getStatusBarHeight reads the framework dimension by reflection and, if any step throws, uses the
 * top edge of the window's visible frame.
 */
package com.zt.publicmodule.core.util;

import android.app.Activity;
import android.graphics.Rect;

import java.lang.reflect.Field;

public class LocationUtil {

	static double pi = 3.14159265359;
	static double twoPi = 6.28318530712;
	static double degreesToRadians = 0.01745329252;
	static double meanEarthRadius = 6370693.5;
	private static double earthRadiusKm = 6378.137;
	private static double earthRadiusMeters = 6378137.0;

	private static double toRadians(double d) {
		return (d * Math.PI) / 180;
	}

	// Haversine distance in meters
	public static int getDistance(final double longitude_1,
			final double latitude_1, final double longitude_2,
			final double latitude_2) {
		double lat1 = LocationUtil.toRadians(latitude_1);
		double lat2 = LocationUtil.toRadians(latitude_2);

		// The sign of the difference does not matter, because the sine of its half is squared.
		double deltaLongitude = LocationUtil.toRadians(longitude_1)
				- LocationUtil.toRadians(longitude_2);
		// Scaling by 10000, rounding, then dividing as longs leaves whole meters: one degree of
		// latitude gives 1113194908 after rounding and 111319 after division.
		double result = 2 * Math.asin(Math.sqrt(Math.pow(Math
				.sin((lat1 - lat2) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2)
				* Math.pow(Math.sin(deltaLongitude / 2), 2)))
				* earthRadiusMeters * 10000;
		return (int) (Math.round(result) / 10000L);
	}

	/**
	 * 反射获取statusbar的高度
	 */
	public static int getStatusBarHeight(Activity act) {
		Class<?> dimenClass = null;
		Object dimenInstance = null;
		Field field = null;
		int statusBarResId = 0;
		int statusBarHeight = 0;
		try {
			dimenClass = Class.forName("com.android.internal.R$dimen");
			dimenInstance = dimenClass.newInstance();
			field = dimenClass.getField("status_bar_height");
			// The reflected field holds a resource id, parsed from its string form;
			// getDimensionPixelSize turns it into pixels for this activity's resources.
			statusBarResId = Integer.parseInt(field.get(dimenInstance).toString());
			statusBarHeight = act.getResources().getDimensionPixelSize(statusBarResId);
		} catch (Exception e) {
			e.printStackTrace();
			Rect frame = new Rect();
			act.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			// The visible frame starts below the status bar, so its top edge is used as the
			// height.
			statusBarHeight = frame.top;
		}
		return statusBarHeight;
	}
}
