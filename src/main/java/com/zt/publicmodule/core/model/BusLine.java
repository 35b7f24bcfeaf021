/*
 * Holds one bus line: its id and number, name, start and end stop names, direction, stop count,
 * first and last run times and the interval, plus a set of short-named string fields. It is
 * Serializable and also exposes a Parcelable.Creator that rebuilds an instance by reading ten
 * fields from a Parcel in a fixed order. Setters for the line id, number, name, stop names and the
 * three time strings trim their input, while the other setters store values as given.
 */
package com.zt.publicmodule.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BusLine implements Serializable{

    /**
     * createFromParcel reads lineId, lineNo, lineName, startStopName, endStopName, direction as
     * int, firstTime, lastTime, intervalTime and stopsNum as int, in that order; whatever writes
     * the Parcel must use the same order and types, or values land in the wrong fields.
     */
    public static final Parcelable.Creator<BusLine> CREATOR = new Parcelable.Creator<BusLine>() {
		@Override
		public BusLine[] newArray(int size) {
			return new BusLine[size];
		}
		
		@Override
		public BusLine createFromParcel(Parcel source) {
			// Fields not read here, such as id, price and reverseLineId, stay at their Java
			// defaults, null or 0, in the rebuilt object.
			BusLine line = new BusLine();
			line.lineId = source.readString();
			line.lineNo = source.readString();
			line.lineName = source.readString();
			line.startStopName = source.readString();
			line.endStopName = source.readString();
			line.direction = source.readInt();
			// readString can return null, so firstTime, lastTime and intervalTime may lose their
			// empty-string defaults at this point.
			line.firstTime = source.readString();
			line.lastTime = source.readString();
			line.intervalTime = source.readString();
			line.stopsNum = source.readInt();
			return line;
		}
	};
    private String id;
    private String lineId;
    private String es;
    private String reverseLineId;
    private String ft;
    private String lt;
    private String it;
    private String st;
    private String beBus;
    private String lineName;// 路线名
    private String lineNo;// 路线号
    private int direction;// 方向
    private int stopsNum;
    private String price;
    private String pr;
    private String dt;
    private String endStopName;
    private String ms;
    private String startStopName;
    private String ss;
    private String sn;
    private String no;
    private String ci;
    private String co;
    private String nm;
    /**
     * The three time strings start empty rather than null, but their setters pass null through, so
     * for example setFirstTime(null) makes firstTime null again.
     */
    private String firstTime = "";// 首班
    private String lastTime = "";// 末班
    private String intervalTime = "";// 发车时间间隔
    
    public String getBeBus() {
		return beBus;
	}
    public String getCi() {
        return ci;
    }
    public String getCo() {
        return co;
    }
    
    public int getDirection() {
		return direction;
	}
    public String getDt() {
		return dt;
	}
    public String getEndStopName() {
        return endStopName;
    }
    public String getEs() {
		return es;
	}
    public String getFirstTime() {
        return firstTime;
    }
    public String getFt() {
		return ft;
	}
    public String getId() {
		return id;
	}
    public String getReverseLineId() {
		return reverseLineId;
	}
    public String getIntervalTime() {
        return intervalTime;
    }
    public String getIt() {
		return it;
	}
    public String getLastTime() {
        return lastTime;
    }
    public String getLineId() {
        return lineId;
    }
    public String getLineName() {
        return lineName;
    }
    public String getLineNo() {
        return lineNo;
    }
    public String getLt() {
		return lt;
	}
    public String getMs() {
		return ms;
	}
    public String getNm() {
        return nm;
    }
    public String getNo() {
		return no;
	}
    public String getPr() {
		return pr;
	}
    public String getPrice() {
		return price;
	}
    public String getSn() {
		return sn;
	}
    public String getSs() {
		return ss;
	}
    public String getSt() {
		return st;
	}
    public String getStartStopName() {
        return startStopName;
    }
    /**
     * stopsNum is an int field boxed on return, so this never returns null.
     */
    public Integer getStopsNum() {
        return stopsNum;
    }
    public void setBeBus(String beBus) {
		this.beBus = beBus;
	}
    public void setCi(String ci) {
        this.ci = ci;
    }
    public void setCo(String co) {
        this.co = co;
    }
    public void setDirection(int direction) {
		this.direction = direction;
	}
    public void setDt(String dt) {
		this.dt = dt;
	}
    public void setEndStopName(String endStopName) {
        // Trimming strips leading and trailing whitespace, so " 12 " is stored as "12"; a null
        // argument is stored as null instead of throwing.
        this.endStopName = endStopName == null ? null : endStopName.trim();
    }
    public void setEs(String es) {
		this.es = es;
	}
    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime == null ? null : firstTime.trim();
    }
    public void setFt(String ft) {
		this.ft = ft;
	}
    public void setId(String id) {
		this.id = id;
	}
    public void setReverseLineId(String reverseLineId) {
		this.reverseLineId = reverseLineId;
	}
    public void setIntervalTime(String intervalTime) {
        this.intervalTime = intervalTime == null ? null : intervalTime.trim();
    }
    public void setIt(String it) {
		this.it = it;
	}
    public void setLastTime(String lastTime) {
        this.lastTime = lastTime == null ? null : lastTime.trim();
    }
    public void setLineId(String lineId) {
        this.lineId = lineId == null ? null : lineId.trim();
    }
    public void setLineName(String lineName) {
        this.lineName = lineName == null ? null : lineName.trim();
    }
    public void setLineNo(String lineNo) {
        this.lineNo = lineNo == null ? null : lineNo.trim();
    }
    public void setLt(String lt) {
		this.lt = lt;
	}
    public void setMs(String ms) {
		this.ms = ms;
	}
    public void setNm(String nm) {
        this.nm = nm;
    }
    public void setNo(String no) {
		this.no = no;
	}
    public void setPr(String pr) {
		this.pr = pr;
	}
    public void setPrice(String price) {
		this.price = price;
	}
    public void setSn(String sn) {
		this.sn = sn;
	}
    public void setSs(String ss) {
		this.ss = ss;
	}
    public void setSt(String st) {
		this.st = st;
	}
    public void setStartStopName(String startStopName) {
        this.startStopName = startStopName == null ? null : startStopName.trim();
    }
    /**
     * An int argument selects this overload, while an Integer argument selects the next one, which
     * unboxes and throws NullPointerException when given null.
     */
    public void setStopsNum(int stopsNum) {
        this.stopsNum = stopsNum;
    }
    public void setStopsNum(Integer stopsNum) {
        this.stopsNum = stopsNum;
    }
}
