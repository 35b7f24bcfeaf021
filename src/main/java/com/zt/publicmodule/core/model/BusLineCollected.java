/*
 * Holds one collected bus line for a city: the nested BusLine, the line id, direction and end
 * stop, the chosen stop with its coordinates, and a query count with last-query time. It also
 * carries per-line settings commented as service on or off, phone number, vibration count,
 * ringtone path and name, inner or outer ring with its stop id, and how many stops ahead, plus an
 * order value and upload and deleted flags. Parcelling in both directions is delegated to
 * ParcelableUtil.
 */
package com.zt.publicmodule.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zt.publicmodule.core.util.ParcelableUtil;

public class BusLineCollected implements Parcelable {
    
	public static final Parcelable.Creator<BusLineCollected> CREATOR = ParcelableUtil.parcelableCreator(BusLineCollected.class);

    @Override
	public int describeContents() {
		return 0;
	}
    /**
     * stopNum is a string that starts as "-4", which getStopNum returns until setStopNum is
     * called.
     */
    private String stopNum = "-4";// 附近车辆数
    private String currentStopName;// 当前位置
    private String cityCode;
    /**
     * busLine is a BusLine, which implements Serializable rather than Parcelable, so how it is
     * parcelled is left to ParcelableUtil.
     */
    private BusLine busLine;// 收藏线路
    private String lineId;
    private String endStopName;// 方向末班车站
    private int direction;// 方向
    private String stopId;
    /**
     * queryTimes and lastQueryTime are plain fields that nothing in this class updates.
     */
    private int queryTimes;
    private String lastQueryTime;
    
    private boolean isOpenService;//是否开通服务
    private String phone;// 电话号码
    private int vibrationCounts;// 震动次数
    private String soundPath;// 铃声路径
    private String soundName;// 铃声名称
    /**
     * isInnerRing is a string, not a boolean, and ringId holds the stop id that goes with it.
     */
    private String isInnerRing;//内圈还是外圈
    private String ringId;//内圈和外圈的站点ID
	private int earilierStop;//提前几站
	private int order;
	/**
	 * jingdu and weidu are doubles here and start at 0.0, while BusLineNearby keeps fields of the
	 * same names as strings.
	 */
	private double jingdu;
    private double weidu;
    private int upload = 0;//0-未上传，1-完成上传
    private int isDeleted = 0;//0-未被删除，1-被删除

    public BusLine getBusLine() {
        return busLine;
    }
    public String getCityCode() {
		return cityCode;
	}
    public String getCurrentStopName() {
        return currentStopName;
    }
    public int getDirection() {
        return direction;
    }
    public int getEarilierStop() {
        return earilierStop;
    }
    public String getEndStopName() {
        return endStopName;
    }
    public int getIsDeleted() {
		return isDeleted;
	}
    public String getIsInnerRing() {
        return isInnerRing;
    }
    public double getJingdu() {
		return jingdu;
	}
    public String getLastQueryTime() {
		return lastQueryTime;
	}
    public String getLineId() {
        return lineId;
    }
    public int getOrder() {
        return order;
    }
    public String getPhone() {
        return phone;
    }
    public int getQueryTimes() {
		return queryTimes;
	}
    public String getRingId() {
        return ringId;
    }
    public String getSoundName() {
        return soundName;
    }
    public String getSoundPath() {
        return soundPath;
    }
    public String getStopId() {
        return stopId;
    }
    public String getStopNum() {
        return stopNum;
    }
    public int getUpload() {
		return upload;
	}
    public int getVibrationCounts() {
        return vibrationCounts;
    }
    public double getWeidu() {
		return weidu;
	}
    /**
     * The accessor pair for isOpenService is isOpenService and setOpenService, with no is prefix
     * on the setter.
     */
    public boolean isOpenService() {
        return isOpenService;
    }
    public void setBusLine(BusLine busLine) {
        this.busLine = busLine;
    }
    public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
    public void setCurrentStopName(String currentStopName) {
        this.currentStopName = currentStopName;
    }
    public void setDirection(int direction) {
        this.direction = direction;
    }
    public void setEarilierStop(int earilierStop) {
        this.earilierStop = earilierStop;
    }
    public void setEndStopName(String endStopName) {
        this.endStopName = endStopName;
    }
    public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}
    public void setIsInnerRing(String isInnerRing) {
        this.isInnerRing = isInnerRing;
    }
    public void setJingdu(double jingdu) {
		this.jingdu = jingdu;
	}
    public void setLastQueryTime(String lastQueryTime) {
		this.lastQueryTime = lastQueryTime;
	}
    public void setLineId(String lineId) {
        this.lineId = lineId;
    }
    public void setOpenService(boolean isOpenService) {
        this.isOpenService = isOpenService;
    }
    public void setOrder(int order) {
        this.order = order;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
	public void setQueryTimes(int queryTimes) {
		this.queryTimes = queryTimes;
	}
	public void setRingId(String ringId) {
        this.ringId = ringId;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public void setStopNum(String stopNum) {
        this.stopNum = stopNum;
    }

    /**
     * setUpload and setIsDeleted accept any int; nothing here limits them to the 0 and 1 values
     * listed at the fields.
     */
    public void setUpload(int upload) {
		this.upload = upload;
	}

    public void setVibrationCounts(int vibrationCounts) {
        this.vibrationCounts = vibrationCounts;
    }

    public void setWeidu(double weidu) {
		this.weidu = weidu;
	}
    @Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelableUtil.writeToParcel(this, dest, flags);
	}
}
