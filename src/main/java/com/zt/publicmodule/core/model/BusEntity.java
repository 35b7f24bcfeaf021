/*
 * Holds one bus query record: a name, city code, line name and direction, coordinates kept as
 * strings, start and end names, a query count with last-query time, and a selected flag. It is
 * passed as a Parcelable whose reading and writing both go through ParcelableUtil, and it has no
 * logic beyond its accessors.
 */
package com.zt.publicmodule.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zt.publicmodule.core.util.ParcelableUtil;

public class BusEntity implements Parcelable {
	
	/**
	 * Unparcelling is left to ParcelableUtil, so there is no hand-written field order to keep in
	 * step with writeToParcel.
	 */
	public static final Parcelable.Creator<BusEntity> CREATOR = ParcelableUtil.parcelableCreator(BusEntity.class);
	
	@Override
	public int describeContents() {
		return 0;
	}
	
    private String name;
    private String id;
    private String cityCode;
    private String lineName;//线路名称
    private String direction;//线路方向
    private String lastQueryTime;
    /**
     * lat and lng are kept as strings, and no parsing into numbers happens in this class.
     */
    private String lat;
    private String lng;
    private String startName;
    private String endName;
    /**
     * queryTimes starts at 0 and only changes through setQueryTimes; nothing here increments it.
     */
    private int queryTimes;
    private boolean isSelected;//是否被选中
    private boolean type;

	public String getCityCode() {
		return cityCode;
	}
	
	public String getDirection() {
		return direction;
	}

	public String getEndName() {
		return endName;
	}

	public String getId() {
		return id;
	}

	public String getLastQueryTime() {
		return lastQueryTime;
	}

	public String getLat() {
		return lat;
	}

	public String getLineName() {
		return lineName;
	}

	public String getLng() {
		return lng;
	}

	public String getName() {
		return name;
	}

	public int getQueryTimes() {
		return queryTimes;
	}

	public String getStartName() {
		return startName;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public boolean isType() {
		return type;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setEndName(String endName) {
		this.endName = endName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLastQueryTime(String lastQueryTime) {
		this.lastQueryTime = lastQueryTime;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setQueryTimes(int queryTimes) {
		this.queryTimes = queryTimes;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setStartName(String startName) {
		this.startName = startName;
	}

	public void setType(boolean type) {
		this.type = type;
	}
	
	/**
	 * type() and isType() both return the same type field.
	 */
	public boolean type() {
		return type;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelableUtil.writeToParcel(this, dest, flags);
	}
}
