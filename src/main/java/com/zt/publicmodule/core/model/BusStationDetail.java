/*
 * Describes one line at a station: a line name, type and order, plus two parallel field sets
 * prefixed up and down, each with a line id, a next station name and an int distance. Accessors
 * store and return values with no validation. Parceling goes through ParcelableUtil, both in
 * writeToParcel and in a CREATOR built from the class object.
 */
package com.zt.publicmodule.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zt.publicmodule.core.util.ParcelableUtil;

public class BusStationDetail implements Parcelable{

	/**
	 * A String here, unlike the int order fields of the sibling model classes, so any numeric
	 * comparison needs parsing by the caller.
	 */
	private String order;
	private String lineName;
	private String type;
	/**
	 * Both distances default to 0 when never set, which looks the same as a real zero distance.
	 */
	private int upLineDistance;
	private String upLineNextStationName;
	private String upLineId;
	private int downLineDistance;
	private String downLineNextStationName;
	private String downLineId;

	public static final Creator<BusStationDetail> CREATOR = ParcelableUtil.parcelableCreator(BusStationDetail.class);

	@Override
	public int describeContents() {
		return 0;
	}

	public int getDownLineDistance() {
		return downLineDistance;
	}

	public String getDownLineId() {
		return downLineId;
	}

	public String getDownLineNextStationName() {
		return downLineNextStationName;
	}

	public String getLineName() {
		return lineName;
	}

	public String getOrder() {
		return order;
	}
	public String getType() {
		return type;
	}	

	public int getUpLineDistance() {
		return upLineDistance;
	}

	public String getUpLineId() {
		return upLineId;
	}

	public String getUpLineNextStationName() {
		return upLineNextStationName;
	}

	public void setDownLineDistance(int downLineDistance) {
		this.downLineDistance = downLineDistance;
	}

	public void setDownLineId(String downLineId) {
		this.downLineId = downLineId;
	}

	public void setDownLineNextStationName(String downLineNextStationName) {
		this.downLineNextStationName = downLineNextStationName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpLineDistance(int upLineDistance) {
		this.upLineDistance = upLineDistance;
	}

	public void setUpLineId(String upLineId) {
		this.upLineId = upLineId;
	}

	public void setUpLineNextStationName(String upLineNextStationName) {
		this.upLineNextStationName = upLineNextStationName;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelableUtil.writeToParcel(this, dest, flags);
	}
}
