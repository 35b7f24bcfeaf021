/*
 * Draws on an AMap map either a bus line, handed entirely to BusLineDrawer, or a transfer plan
 * that this class draws itself. Each constructor serves one mode: the line constructor sets only
 * lineDrawer, which drawLine and moveCamera need, while the plan constructor sets busPath and the
 * two ends, which addToMap, zoomToSpan and removeFromMap use. In plan mode, every marker and
 * polyline added is kept in a list for removal, and its points feed one bounds builder for
 * zooming.
 */
package com.fenvolin.bus.homemodule.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.WalkStep;
import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.route.BusLineDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交路线图层: either one bus line (drawn by BusLineDrawer: route and stations), or one transfer
 * plan (BusPath) from start to target: walking parts grey, rides blue, start and end marked.
 */
public class BusRouteOverlay {

    private final AMap map;
    private BusLineDrawer lineDrawer;
    private BusPath busPath;
    private LatLonPoint start;
    private LatLonPoint target;
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Only grows: removeFromMap clears the lists but not these bounds, so a later zoomToSpan still
     * covers points drawn before.
     */
    private final LatLngBounds.Builder bounds = LatLngBounds.builder();

    public BusRouteOverlay(Context context, AMap map, BusLineItem busLine) {
        this.map = map;
        this.lineDrawer = new BusLineDrawer(context, map, busLine);
    }

    public BusRouteOverlay(Context context, AMap map, BusPath busPath, LatLonPoint start, LatLonPoint target) {
        this.map = map;
        this.busPath = busPath;
        this.start = start;
        this.target = target;
    }

    /**
     * 线路: the route with its stations.
     */
    public void drawLine() {
        lineDrawer.drawLine();
    }

    /**
     * 线路站点: BusLineDrawer marks them with the route, so nothing is left to add.
     */
    public void drawStops() {
    }

    public void moveCamera() {
        lineDrawer.moveCameraToFit();
    }

    /**
     * 换乘方案: walks, rides and the two ends.
     */
    public void addToMap() {
        // The end markers go first, so their points join the bounds even if no step has a
        // polyline.
        addMarker(start, R.drawable.amap_start);
        addMarker(target, R.drawable.amap_end);
        for (BusStep step : busPath.getSteps()) {
            // A step without a walking part has a null walk and is skipped here.
            if (step.getWalk() != null) {
                for (WalkStep walkStep : step.getWalk().getSteps()) {
                    addLine(walkStep.getPolyline(), Color.GRAY);
                }
            }
            for (RouteBusLineItem item : step.getBusLines()) {
                addLine(item.getPolyline(), Color.parseColor("#537edc"));
            }
        }
    }

    public void removeFromMap() {
        for (Polyline polyline : polylines) {
            // Removes each drawn object from the map and then forgets it, so a second call does
            // nothing.
            polyline.remove();
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        polylines.clear();
        markers.clear();
    }

    public void zoomToSpan() {
        if (start != null && target != null) {
            // Runs only in plan mode with both ends given, fitting every point included so far
            // with 50 of padding.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
        }
    }

    private void addMarker(LatLonPoint point, int icon) {
        // A missing end is skipped and adds neither a marker nor a bound.
        if (point == null) {
            return;
        }
        LatLng latLng = toLatLng(point);
        bounds.include(latLng);
        markers.add(map.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(icon))));
    }

    private void addLine(List<LatLonPoint> points, int color) {
        // A null or empty point list draws nothing; each point drawn also widens the bounds.
        if (points == null || points.isEmpty()) {
            return;
        }
        List<LatLng> latLngs = new ArrayList<>();
        for (LatLonPoint point : points) {
            LatLng latLng = toLatLng(point);
            bounds.include(latLng);
            latLngs.add(latLng);
        }
        // Every segment is 12 wide, so only the colour tells walks from rides.
        polylines.add(map.addPolyline(new PolylineOptions().addAll(latLngs).color(color).width(12f)));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
