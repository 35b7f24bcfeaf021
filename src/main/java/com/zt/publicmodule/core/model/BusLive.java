/*
 * Holds one live bus entry: an arrival flag, order, bus number, weidu and jingdu, car id and bus
 * type, each with plain accessors. Both parcel directions go through ParcelableUtil: writeToParcel
 * passes itself over, and CREATOR is built from BusLive.class, so ParcelableUtil decides the
 * parcel layout.
 */
package com.zt.publicmodule.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zt.publicmodule.core.util.ParcelableUtil;

public class BusLive implements Parcelable {

    /**
     * Kept as a raw int, and asArrived reads it.
     */
    private int arrived;
    private int order;
    private int busNum;
    private double weidu;
    private double jingdu;
    private String carId;
    private String busType;

    public static final Creator<BusLive> CREATOR = ParcelableUtil.parcelableCreator(BusLive.class);

    /**
     * True only for exactly 1, so 0, 2 or -1 all read as not arrived.
     */
    public boolean asArrived() {
        return arrived == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getArrived() {
        return arrived;
    }

    public int getBusNum() {
        return busNum;
    }

    public String getBusType() {
        return busType;
    }

    public String getCarId() {
        return carId;
    }

    public double getJingdu() {
        return jingdu;
    }

    public int getOrder() {
        return order;
    }

    public double getWeidu() {
        return weidu;
    }

    public void setArrived(int arrived) {
        this.arrived = arrived;
    }

    public void setBusNum(int busNum) {
        this.busNum = busNum;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setJingdu(double jingdu) {
        this.jingdu = jingdu;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Takes a boxed Double, so passing null throws a NullPointerException when it is unboxed into
     * the primitive field.
     */
    public void setWeidu(Double weidu) {
        this.weidu = weidu;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelableUtil.writeToParcel(this, dest, flags);
    }
}
