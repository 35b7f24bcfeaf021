/*
 * Reads device and app facts: OS version, screen size, maker and model, the telephony device id,
 * and the app's version code and name. Version lookups go through PackageManager for the given
 * context, and the no-argument variants use the application context from AppContext. One
 * class-wide partial wake lock is shared between acquireWakeLock and releaseWakeLock when both are
 * passed null.
 */
package com.zt.publicmodule.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.zt.publicmodule.core.Constant.AppContext;

public class DeviceInfo {

	public static String getOsVersion(){
		return Build.VERSION.RELEASE;
	}
	
	public static String getDeviceSummary(Context context) {
		// The summary is the toString() of DeviceIdentity.get() for this context.
		DeviceIdentity identity = new DeviceIdentity(context);
		return identity.get().toString();
	}

	/**
	 * Shared lock used whenever a null lock is passed; it is created lazily on first acquire and
	 * never cleared.
	 */
	private static PowerManager.WakeLock sWakeLock;

	/**
	 * When the caller passes null, the lock is created once and kept in this class, so
	 * releaseWakeLock(null) releases it.
	 */
	public static void acquireWakeLock(Context context, PowerManager.WakeLock wakeLock, String tag) {
		if (wakeLock == null) {
			if (sWakeLock == null) {
				PowerManager powerManager = ((PowerManager) context
						.getSystemService(Context.POWER_SERVICE));
				sWakeLock = powerManager
						.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
				// Not reference counted, so any number of acquires is undone by the single release
				// call in releaseWakeLock.
				sWakeLock.setReferenceCounted(false);
			}
			sWakeLock.acquire();
			return;
		}
		wakeLock.acquire();
	}

	public static void releaseWakeLock(PowerManager.WakeLock wakeLock) {
		// Null falls back to the shared lock, which may itself still be null if nothing has been
		// acquired yet.
		if (wakeLock == null)
			wakeLock = sWakeLock;
		// Releasing only a held lock makes a second call, or a call before any acquire, do
		// nothing.
		if ((wakeLock != null) && (wakeLock.isHeld()))
			wakeLock.release();
	}

	public static int getSdkVersion() {
		try {
			Class<?> versionClass = Class
					.forName("android.os.Build$VERSION");
			// The string field SDK is read first; if reflection or parsing fails, the int field
			// SDK_INT is tried, and 3 is returned if both fail.
			return Integer.parseInt((String) versionClass.getField("SDK").get(
					null));
		} catch (Exception e) {
			Log.d("DeviceParams", "Caught exception", e);
			try {
				Class<?> versionClass = Class
						.forName("android.os.Build$VERSION");
				return versionClass.getField("SDK_INT").getInt(null);

			} catch (Exception e1) {
				Log.d("DeviceParams", "Caught exception", e1);
				return 3;
			}
		}
	}

	public static int getScreenWidth(Context ctx) {
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// Full display size in pixels, taken from the default display's metrics.
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context ctx) {
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static String getManufacturer() {
		String manufacturer = "unknown";
		// Reflection is tried only when getSdkVersion() reports above 3; otherwise, or on any
		// exception, "unknown" is returned.
		if (getSdkVersion() > 3)
			try {
				Class<?> buildClass = Class.forName("android.os.Build");
				manufacturer = (String) buildClass.getField("MANUFACTURER").get(
						buildClass);
			} catch (Exception e) {
				Log.d("DeviceParams", "Caught exception", e);
			}
		return manufacturer;
	}

	public static String getModel() {
		String model = "unknown";
		// Same guard and fallback as getManufacturer.
		if (getSdkVersion() > 3)
			try {
				Class<?> buildClass = Class.forName("android.os.Build");
				model = (String) buildClass.getField("MODEL").get(buildClass);
			} catch (Exception e) {
				Log.d("DeviceParams", "Caught exception", e);
			}
		return model;
	}

	/************* 设备唯一标识符 ************************/
	public static String getDeviceId(Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getDeviceId(); // 手机设备号
	}

	public static int getVersionCode(Context ctx) {
		PackageManager pm = ctx.getPackageManager();

		try {
			// GET_ACTIVITIES asks for the package's activities, which is more than is needed to read
			// the version.
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			return pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing own package becomes an unchecked exception rather than a default value.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the device summary string for the application context.
	 */
	public static String getAppDeviceSummary(){
		return getDeviceSummary(AppContext.getApplication());
	}

	/**
	 * 获取应用版本名
	 * @return
	 */
	public static String getAppVersionName(){
		return getVersionName(AppContext.getApplication());
	}

	public static String getVersionName(Context ctx) {
		PackageManager pm = ctx.getPackageManager();

		try {
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			// A null versionName comes back as "unknown"; the lookup otherwise matches
			// getVersionCode.
			return (pi.versionName == null ? "unknown" : pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/***
	 * 获取当前应用版本号
	 * @return
     */
	public static String getVersionCodeText(){
		// The version code as decimal text, e.g. 42 becomes "42".
		return String.valueOf(getVersionCode(AppContext.getApplication()));
	}
}
