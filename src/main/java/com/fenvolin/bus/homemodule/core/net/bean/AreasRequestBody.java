package com.fenvolin.bus.homemodule.core.net.bean;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

/**
 * Request body carrying a box as strings: xlatitude holds the left longitude, xlongitude the top
 * latitude, ylatitude the right longitude and ylongitude the bottom latitude. No check is made on
 * format or order here, so callers must pass values the server accepts.
 */
public class AreasRequestBody extends CommonRequestBody {
    private String xlatitude;
    private String xlongitude;
    private String ylatitude;
    private String ylongitude;

    /**
     * Argument order is left longitude, top latitude, right longitude, bottom latitude; swapping
     * two silently sends wrong coordinates.
     */
    public AreasRequestBody(String leftLongitude, String topLatitude, String rightLongitude,String bottomLatitude){
        this.xlatitude = leftLongitude;
        this.xlongitude = topLatitude;
        this.ylatitude = rightLongitude;
        this.ylongitude = bottomLatitude;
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
