/*
 * Models a bus stop with an id, name, collected flag, coordinates and display order. The stop's
 * identity is its id alone: equals and hashCode both read only stopId, so sets and maps treat two
 * stops with the same id as one, whatever their names, coordinates or collected state. Parceling
 * goes through ParcelableUtil.
 */
package com.zt.publicmodule.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zt.publicmodule.core.util.ParcelableUtil;

/**
 * 公交站
 * 
 */
public class BusStop implements Parcelable {

	private String stopId;

	/* 站名 */
	private String stopName;

	private boolean isCollected;

	/* 经度 */
	private double lng;
	/**
	 * jingdu and weidu are fields separate from lng and lat, each with its own setter, and nothing
	 * here keeps the pairs in step.
	 */
	private double jingdu;

	/* 纬度 */
	private double lat;
	private double weidu;

	private String metro;

	/* 显示序号 */
	private int order;

	public static final Creator<BusStop> CREATOR = ParcelableUtil
			.parcelableCreator(BusStop.class);

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		// TextUtils.equals handles null, so two stops whose ids are both null compare equal.
		return o instanceof BusStop
				&& TextUtils.equals(stopId, ((BusStop) o).getStopId());
	}

	public double getJingdu() {
		return jingdu;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getMetro() {
		return metro;
	}

	public int getOrder() {
		return order;
	}

	public String getStopId() {
		return stopId;
	}

	public String getStopName() {
		return stopName;
	}

	public double getWeidu() {
		return weidu;
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, which keeps hashCode consistent with equals treating two null ids
		// as equal.
		return stopId == null ? 0 : stopId.hashCode();
	}

	public boolean isCollected() {
		return isCollected;
	}

	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

	public void setJingdu(double jingdu) {
		this.jingdu = jingdu;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setMetro(String metro) {
		this.metro = metro;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setStopId(String stopId) {
		this.stopId = stopId;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	public void setWeidu(double weidu) {
		this.weidu = weidu;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelableUtil.writeToParcel(this, dest, flags);
	}
}
