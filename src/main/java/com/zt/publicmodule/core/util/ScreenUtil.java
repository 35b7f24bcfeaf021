/*
 * Holds screen size and fixed bar heights in static fields filled by initScreenMetrics, and
 * converts dp to pixels. isLongScreen reads those fields, so it gives a real answer only after
 * initScreenMetrics has run.
 */
package com.zt.publicmodule.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;

public class ScreenUtil {

	public static int screenWidth;
	public static int screenHeight;
	public static int actionBarHeight;
	public static int inputBarHeight;
	public static int titleBarHeight;
	public static int marginSmall;

	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel, e.g. 15dp at density 2.75 gives 41.25 + 0.5,
		// cast to 41.
		return (int) (dp * scale + 0.5f);
	}

	public static void initScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		Resources res = context.getResources();
		int resourceId = res.getSystem().getIdentifier("actionBarSize", "attr", "android");
		TypedArray arr = context.getTheme().obtainStyledAttributes(new int[] { resourceId });
		// The theme's actionBarSize attribute in pixels, or 0 if the theme does not define it.
		actionBarHeight = (int) arr.getDimension(0, 0);
		inputBarHeight = dpToPx(context, 43f);
		marginSmall = dpToPx(context, 15f);
		arr.recycle();

		titleBarHeight= dpToPx(context, 36f);
	}
	
	public static boolean isLongScreen(){
		float aspectRatio = 0;
		if(screenWidth > 0){
			aspectRatio = screenHeight/(float)screenWidth;
		}
		// A height to width ratio above 1.87 counts as long, e.g. 1080x2160 gives 2.0; width 0
		// leaves the ratio at 0 and returns false.
		if(aspectRatio > 1.87){
			return true;
		}
		return false;
	}
}
