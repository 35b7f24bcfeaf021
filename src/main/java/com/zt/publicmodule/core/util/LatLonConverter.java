package com.zt.publicmodule.core.util;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具类，可以将{@link LatLng}和{@link LatLonPoint}进行转换
 */
public class LatLonConverter {

    /**
     * 将{@link LatLonPoint}转换为{@link LatLng}类型数据
     *
     * @param llp LatLonPoint
     * @return LatLng
     */
    public static LatLng toLatLng(LatLonPoint llp) {
        // Any null point, or a null argument, throws here; no check is made.
        return new LatLng(llp.getLatitude(), llp.getLongitude());
    }

    /**
     * 将LatLonPoint类型的latLonPoints转换为{@link LatLng}Arraylist集合
     *
     * @param latLonPoints LatLonPoint集合
     * @return {@link LatLng}Arraylist集合
     */
    public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> latLonPoints) {
        ArrayList<LatLng> list = new ArrayList<LatLng>();
        // An empty input gives an empty list; the returned list is always a new one, and order
        // follows the input.
        for (LatLonPoint p : latLonPoints) {
            list.add(toLatLng(p));
        }
        return list;
    }

}
