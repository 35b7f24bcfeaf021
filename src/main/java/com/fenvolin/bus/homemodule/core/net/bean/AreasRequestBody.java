package com.fenvolin.bus.homemodule.core.net.bean;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

/**
 * Request body carrying two coordinate pairs, an x point and a y point, each as latitude and
 * longitude strings. No check is made on format or order here, so callers must pass values the
 * server accepts.
 */
public class AreasRequestBody extends CommonRequestBody {
    private String xlatitude;
    private String xlongitude;
    private String ylatitude;
    private String ylongitude;

    /**
     * Argument order is x latitude, x longitude, y latitude, y longitude; swapping a pair silently
     * sends wrong coordinates.
     */
    public AreasRequestBody(String xlatitude, String xlongitude, String ylatitude,String ylongitude){
        this.xlatitude = xlatitude;
        this.xlongitude = xlongitude;
        this.ylatitude = ylatitude;
        this.ylongitude = ylongitude;
    }

    public String getXlatitude() {
        return xlatitude;
    }

    public void setXlatitude(String xlatitude) {
        this.xlatitude = xlatitude;
    }

    public String getXlongitude() {
        return xlongitude;
    }

    public void setXlongitude(String xlongitude) {
        this.xlongitude = xlongitude;
    }

    public String getYlatitude() {
        return ylatitude;
    }

    public void setYlatitude(String ylatitude) {
        this.ylatitude = ylatitude;
    }

    public String getYlongitude() {
        return ylongitude;
    }

    public void setYlongitude(String ylongitude) {
        this.ylongitude = ylongitude;
    }
}
