/*
 * Holds one bus line as plain strings filled through setters, with no parsing or checks. Most
 * descriptive fields have two accessor pairs over the same field: a long name such as getLineNo
 * and a short one such as getNo. A value set through either name is read back through both. The id
 * field i is reachable as getId and getLineId, and the end stop e as getEndStopName and getEs.
 */
package com.fenvolin.bus.homemodule.entity;

public class BusLine {
    /**
     * ci, st, co, nm and beBus each have exactly one accessor pair, named after the field.
     */
    private String ci;
    /**
     * Read and written by both getId/setId and getLineId/setLineId.
     */
    private String i;//线路id
    private String st;
    private String co;
    private String nm;
    /**
     * Exposed only as getLineName/setLineName.
     */
    private String n;//线路名称
    private String lineNo;
    private String direction;
    private String startStopName;//起始站
    private String e;//终点站
    private String firstTime;//首末时间
    private String lastTime;
    /**
     * Stop count, interval and price stay strings; callers must parse them, and each returns null
     * until set.
     */
    private String stopsNum;//站数
    private String intervalTime;//间隔时间
    private String price;//票价
    private String beBus;
    private String measure;

    public String getBeBus() {
        return beBus;
    }

    public void setBeBus(String beBus) {
        this.beBus = beBus;
    }

    public String getCi() {
        return ci;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getId() {
        return i;
    }

    public void setId(String id) {
        this.i = id;
    }

    public String getCo() {
        return co;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getLineNo() {
        return lineNo;
    }

    public void setLineNo(String lineNo) {
        this.lineNo = lineNo;
    }

    public String getLineName() {
        return n;
    }

    public void setLineName(String lineName) {
        this.n = lineName;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getStartStopName() {
        return startStopName;
    }

    public void setStartStopName(String startStopName) {
        this.startStopName = startStopName;
    }

    public String getEndStopName() {
        return e;
    }

    public void setEndStopName(String endStopName) {
        this.e = endStopName;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getStopsNum() {
        return stopsNum;
    }

    public void setStopsNum(String stopsNum) {
        this.stopsNum = stopsNum;
    }

    public String getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(String intervalTime) {
        this.intervalTime = intervalTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    /**
     * From here on each short-named pair aliases a field that already has a long-named pair above:
     * No to lineNo, Dt to direction, Ss to startStopName, Es to e, Ft and Lt to the first and last
     * times, and Sn, It, Pr and Ms to stop count, interval, price and measure.
     */
    public String getNo() {
        return lineNo;
    }

    public void setNo(String lineNo) {
        this.lineNo = lineNo;
    }

    public String getDt() {
        return direction;
    }

    public void setDt(String dt) {
        this.direction = dt;
    }

    public String getSs() {
        return startStopName;
    }

    public void setSs(String ss) {
        this.startStopName = ss;
    }

    public String getEs() {
        return e;
    }

    public void setEs(String es) {
        this.e = es;
    }

    public String getFt() {
        return firstTime;
    }

    public void setFt(String ft) {
        this.firstTime = ft;
    }

    public String getLt() {
        return lastTime;
    }

    public void setLt(String lt) {
        this.lastTime = lt;
    }

    public String getSn() {
        return stopsNum;
    }

    public void setSn(String sn) {
        this.stopsNum = sn;
    }

    public String getIt() {
        return intervalTime;
    }

    public void setIt(String it) {
        this.intervalTime = it;
    }

    public String getPr() {
        return price;
    }

    public void setPr(String pr) {
        this.price = pr;
    }

    public String getMs() {
        return measure;
    }

    public void setMs(String ms) {
        this.measure = ms;
    }

    /**
     * Alias of getId: both return field i.
     */
    public String getLineId() {
        return i;
    }

    public void setLineId(String lineId) {
        this.i = lineId;
    }
}
