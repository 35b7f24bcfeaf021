/*
 * Converts search LatLonPoint values to map LatLng values, singly or as a new list in the same
 * order; BusLineDrawer uses the list form to build its polyline.
 */
package com.fenvolin.bus.homemodule.route;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

class RouteConverter {
	public static int maxPoints = 2048;

	public static LatLng toLatLng(LatLonPoint llp) {
		return new LatLng(llp.getLatitude(), llp.getLongitude());
	}

	public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> llpList) {
		ArrayList<LatLng> list = new ArrayList<LatLng>();
		for (LatLonPoint latLonPoint : llpList) {
			list.add(toLatLng(latLonPoint));
		}
		return list;
	}

}
