/*
 * Holds one nearby bus line as seen from the current stop: line number and name, start, end and
 * current stop names, direction, distance, nearby vehicle count, coordinates as strings, and an
 * optional AdCatelog. Display flags for collected and head state and a stop type string sit
 * alongside. Parcelling in both directions is delegated to ParcelableUtil, and the nested
 * AdCatelog is itself a Parcelable built with the same helper.
 */
package com.zt.publicmodule.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zt.publicmodule.core.util.ParcelableUtil;

public class BusLineNearby implements Parcelable {
	
    public static final Parcelable.Creator<BusLineNearby> CREATOR = ParcelableUtil.parcelableCreator(BusLineNearby.class);

    @Override
	public int describeContents() {
		return 0;
	}
    private String directionStop;// 方向末班车距离
    private String startStopName;
    private String nearStopNum;// 附近车辆
    private String endStopName;// 末班车站
    /**
     * direction is a string here, whereas BusLine and BusLineCollected store it as an int.
     */
    private String direction;// 方向
    /**
     * jingdu, weidu and stopType start as empty strings rather than null, so reading them before
     * their setters run yields "".
     */
    private String jingdu = "";
    private String weidu = "";
    private String distance;// 和当前站点距离
    private String lineNo;// 路线编号
    private String lineName;
    private String stopId;
    private String currentStopName;// 当前站
    /**
     * ad has no default and stays null until setAd is called, so callers of getAd must allow for
     * null.
     */
    private AdCatelog ad;//广告结构

    /**
     * collect and head start false and change only through setCollect and setHead; isCollect and
     * isHead read them.
     */
    private boolean collect = false;
    private String stopType = "";
    private boolean head = false;

    public AdCatelog getAd() {
		return ad;
	}
    public String getCurrentStopName() {
        return currentStopName;
    }
    public String getDirection() {
        return direction;
    }
    public String getDirectionStop() {
        return directionStop;
    }
    public String getDistance() {
        return distance;
    }
    public String getEndStopName() {
        return endStopName;
    }
    public String getJingdu() {
        return jingdu;
    }
    public String getLineName() {
        return lineName;
    }
    public String getLineNo() {
        return lineNo;
    }
    public String getNearStopNum() {
        return nearStopNum;
    }
    public String getStartStopName() {
		return startStopName;
	}
    public String getStopId() {
        return stopId;
    }
    public String getStopType() {
		return stopType;
	}
    public String getWeidu() {
        return weidu;
    }
    public boolean isCollect() {
        return collect;
    }
    public boolean isHead() {
		return head;
	}
    public void setAd(AdCatelog ad) {
		this.ad = ad;
	}
    public void setCollect(boolean collect) {
        this.collect = collect;
    }
	public void setCurrentStopName(String currentStopName) {
        this.currentStopName = currentStopName;
    }
	public void setDirection(String direction) {
        this.direction = direction;
    }
	public void setDirectionStop(String directionStop) {
        this.directionStop = directionStop;
    }
	public void setDistance(String distance) {
        this.distance = distance;
    }
	public void setEndStopName(String endStopName) {
        this.endStopName = endStopName;
    }
	public void setHead(boolean head) {
		this.head = head;
	}
	public void setJingdu(String jingdu) {
        this.jingdu = jingdu;
    }
	public void setLineName(String lineName) {
        this.lineName = lineName;
    }
	public void setLineNo(String lineNo) {
        this.lineNo = lineNo;
    }
	public void setNearStopNum(String nearStopNum) {
        this.nearStopNum = nearStopNum;
    }
	public void setStartStopName(String startStopName) {
		this.startStopName = startStopName;
	}
	public void setStopId(String stopId) {
        this.stopId = stopId;
    }
	public void setStopType(String stopType) {
		this.stopType = stopType;
	}
	public void setWeidu(String weidu) {
        this.weidu = weidu;
    }
    @Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelableUtil.writeToParcel(this, dest, flags);
	}
}
