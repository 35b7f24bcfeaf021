/*
 * Stores one saved search between two places: start and end names with their coordinates, a last
 * query time, a query count, an id and a flag. The class only holds these values. Nothing here
 * changes queryTimes or lastQueryTime on its own, so any counting happens outside it. Parceling
 * goes through ParcelableUtil, via writeToParcel and a CREATOR built from Transfer.class.
 */
package com.zt.publicmodule.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zt.publicmodule.core.util.ParcelableUtil;

/**
 * 搜索条件
 *
 */
public class Transfer implements Parcelable {

    /**
     * id and flag are given no meaning in this class and default to 0 until set.
     */
    private int id;
    /* 开始地点 */
    private String startPosition;
    /* 开始纬度 */
    private double startLat;
    /* 开始经度 */
    private double startLng;
    /* 终点 */
    private String endPosition;
    /* 终点纬度 */
    private double endLat;
    /* 终点经度 */
    private double endLng;
    /* 上次查询时间 */
    private String lastQueryTime;
    /* 查询次数 */
    private int queryTimes;
    private int flag;

    public static final Creator<Transfer> CREATOR = ParcelableUtil
            .parcelableCreator(Transfer.class);

    @Override
    public int describeContents() {
        return 0;
    }

    public double getEndLat() {
        return endLat;
    }

    public double getEndLng() {
        return endLng;
    }

    public String getEndPosition() {
        return endPosition;
    }

    public int getFlag() {
        return flag;
    }

    public int getId() {
        return id;
    }

    public String getLastQueryTime() {
        return lastQueryTime;
    }

    public int getQueryTimes() {
        return queryTimes;
    }

    public double getStartLat() {
        return startLat;
    }

    public double getStartLng() {
        return startLng;
    }

    public String getStartPosition() {
        return startPosition;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public void setEndLng(double endLng) {
        this.endLng = endLng;
    }

    public void setEndPosition(String endPosition) {
        this.endPosition = endPosition;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Stored as text with no format enforced.
     */
    public void setLastQueryTime(String lastQueryTime) {
        this.lastQueryTime = lastQueryTime;
    }

    /**
     * Overwrites the count rather than adding to it, so incrementing means reading first: a count
     * of 3 becomes 4 through setQueryTimes(getQueryTimes() + 1).
     */
    public void setQueryTimes(int queryTimes) {
        this.queryTimes = queryTimes;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public void setStartLng(double startLng) {
        this.startLng = startLng;
    }

    public void setStartPosition(String startPosition) {
        this.startPosition = startPosition;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelableUtil.writeToParcel(this, dest, flags);
    }
}
