/*
 * Keeps app settings in one private SharedPreferences file through static getters and setters. The
 * static preferences field is set only in the constructor. getInstance or the constructor must
 * therefore run before any other method, or those calls hit a null field. The ad response is also
 * cached in a static field after it is first read or written, and hasCoupon parses the stored app
 * config JSON with Gson.
 */
package com.zt.publicmodule.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.model.AdResult;
import com.zt.publicmodule.core.net.bean.GetAdResponse;
import com.zt.publicmodule.core.net.bean.JalrodexConfigResponse;

public class PreferenceStore {

	public static SharedPreferences preferences;

	public static PreferenceStore instance;

	private static GetAdResponse adResponse;

	public PreferenceStore(Context context) {
		preferences = context.getSharedPreferences("com.zt.sh.tag",
				Context.MODE_PRIVATE);
	}

	public static PreferenceStore getInstance() {
		if(instance == null){
			return new PreferenceStore(AppContext.getApplication());
		}else {
			return instance;
		}
	}

	public static void setRingAhead(int value) {
		// commit writes synchronously; the setters that call apply instead write in the background
		// and return at once.
		preferences.edit().putInt("com.zt.ring.ahead", value).commit();
	}

	public static void setAdResponse(GetAdResponse response) {
		// The cache is set before the data is saved, so getAdResponse returns this object without
		// parsing the JSON again.
		adResponse = response;
		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(response);
		// This key differs from the one getAd reads, so the two methods do not share stored data.
		preferences.edit().putString("com.zt.usr.xiaomaad", json).apply();
	}

	public static void setUnreadNew(Long value) {
		preferences.edit().putLong("com.zt.app.unreadNew", value).commit();
	}

	public static void setAppVersion(String value) {
		preferences.edit().putString("com.zt.appversion", value).commit();
	}

	public static void setRealNamed(boolean value) {
		preferences.edit().putBoolean("com.zt.realnamed", value).apply();
	}

	public static int getRingAhead() {
		return preferences.getInt("com.zt.ring.ahead", 0);
	}

	public static void setAppVersionCode(int value) {
		preferences.edit().putInt("com.zt.appversioncode", value).commit();
	}

	public static void setUdid(String value) {
		preferences.edit().putString("com.zt.udid", value).commit();
	}

	public static String getRingPath() {
		return preferences.getString("com.zt.ring.path", "");
	}

	public static void setTipNumber(int value) {
		preferences.edit().putInt("com.zt.tip.number", value).commit();
	}
	
	public static void setRingPath(String value) {
		preferences.edit().putString("com.zt.ring.path", value).commit();
	}

	public static String getAppInfo() {
		return preferences.getString("com.zt.app.info", "");
	}

	public static void setAppInfo(String value) {
		preferences.edit().putString("com.zt.app.info", value).commit();
	}

	public static boolean hasCoupon() {
		if (!TextUtils.isEmpty(getAppInfo())) {
			Gson gson = new GsonBuilder().create();
			JalrodexConfigResponse config = gson.fromJson(getAppInfo(),
					JalrodexConfigResponse.class);
			// A coupon value of "0" means no coupon, and any other value, such as "1", returns
			// true.
			return !config.getCoupon().equals("0");
		}
		return false;
	}

	public static Long getUnreadNew() {
		return preferences.getLong("com.zt.app.unreadNew", 0);
	}

	public static int getTipNumber() {
		return preferences.getInt("com.zt.tip.number", 0);
	}

	public static AdResult getAd() {
		// Returns null when nothing is stored under this key.
		String adPost = preferences.getString("com.zt.usr.ad", "");
		if (!TextUtils.isEmpty(adPost)) {
			Gson gson = new GsonBuilder().create();
			return gson.fromJson(adPost, AdResult.class);
		}
		return null;
	}

	public static GetAdResponse getAdResponse() {
		// The stored JSON is parsed only while the cache is empty; if nothing is stored, the
		// method returns null and the next call checks again.
		if (null==adResponse) {
			String adPost = preferences.getString("com.zt.usr.xiaomaad",
					"");
			if (!TextUtils.isEmpty(adPost)) {
				Gson gson = new GsonBuilder().create();
				adResponse = gson.fromJson(adPost, GetAdResponse.class);
			}
		}

		return adResponse;
	}

}
