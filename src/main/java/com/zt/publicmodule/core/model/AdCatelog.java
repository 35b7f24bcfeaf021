/*
 * Groups a list of Ad objects with one closeable flag string meant to apply to all of them, and
 * parcels itself through ParcelableUtil.
 */
package com.zt.publicmodule.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zt.publicmodule.core.util.ParcelableUtil;

import java.util.ArrayList;
import java.util.List;

public class AdCatelog implements Parcelable{

	public static final Parcelable.Creator<AdCatelog> CREATOR = ParcelableUtil.parcelableCreator(AdCatelog.class);

	private String closeable = "";	// 表示所有的广告是否能够被关闭
	/**
	 * Starts as an empty list so addAd works without setAdlist; setAdlist stores the caller's list
	 * itself, and getAdlist returns that same list.
	 */
	private List<Ad> adlist = new ArrayList<Ad>();
	
	public void addAd(Ad ad){
		adlist.add(ad);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public List<Ad> getAdlist() {
		return adlist;
	}

	public String getCloseable() {
		return closeable;
	}
	
	public void setAdlist(List<Ad> adlist) {
		this.adlist = adlist;
	}

	public void setCloseable(String closeable) {
		this.closeable = closeable;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelableUtil.writeToParcel(this, dest, flags);
	}
}
