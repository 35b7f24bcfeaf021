/*
 * Holds one searched place: its name, address, coordinates, and how often and when it was
 * searched, with no checks on any value.
 */
package com.zt.publicmodule.core.model;

/**
 * 搜索过的地点（POI）记录, one row of the searchpoi history table. The id comes from the map search
 * and is not stored.
 */
public class PoiInfo {

    private String id;
    private String name;
    private String address;
    /**
     * lat and lng are primitives and stay 0.0 until set, so by value alone an unset point looks
     * like 0,0.
     */
    private double lat;
    private double lng;
    /**
     * This class never increments queryTimes; the caller sets the count.
     */
    private int queryTimes;
    /**
     * Kept as text, with no format enforced here.
     */
    private String lastQueryTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getQueryTimes() {
        return queryTimes;
    }

    public void setQueryTimes(int queryTimes) {
        this.queryTimes = queryTimes;
    }

    public void setLastQueryTime(String lastQueryTime) {
        this.lastQueryTime = lastQueryTime;
    }
}
