/*
 * Holds one bus stop as strings: ids, a name and coordinates, with latitude w behind getLa/setLa
 * and longitude j behind getLn/setLn.
 */
package com.fenvolin.bus.homemodule.entity;

public class BusStop {
    private String ci;
    private String i;//站点id
    /**
     * Both coordinates start as the string "0" rather than null, so an unset stop still returns
     * "0" from getLa and getLn.
     */
    private String w = "0";//纬度
    private String j = "0";//经度
    private String n;//站点名称
    private String st;

    public String getCi() {
        return ci;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public String getId() {
        return i;
    }

    public void setId(String id) {
        this.i = id;
    }

    public String getLa() {
        return w;
    }

    public void setLa(String latitude) {
        this.w = latitude;
    }

    public String getLn() {
        return j;
    }

    public void setLn(String longitude) {
        this.j = longitude;
    }

    public String getSn() {
        return n;
    }

    public void setSn(String stopName) {
        this.n = stopName;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

}
