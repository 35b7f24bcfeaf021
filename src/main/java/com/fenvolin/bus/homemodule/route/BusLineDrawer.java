/*
 * Draws one bus line on an AMap 2D map: a polyline through the line's direction coordinates and
 * one marker per station, with separate icons for the first and last. drawLine adds the overlays
 * and keeps handles to them, clear removes them and recycles the icon descriptors, and
 * moveCameraToFit frames the same coordinates independently of drawing. Protected hooks for icons,
 * name, snippet, color and width let a subclass change the look.
 */
package com.fenvolin.bus.homemodule.route;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.fenvolin.bus.homemodule.R;

import java.util.ArrayList;
import java.util.List;

public class BusLineDrawer {
    private Context context;

    private AMap map;

    private BusLineItem busLine;
    private List<BusStationItem> stations;

    private Polyline polyline;
    /**
     * Markers added by drawLine, removed again by clear.
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();

    /**
     * Each icon field holds the latest descriptor its getter loaded, so recycleIcons can release
     * it.
     */
    private BitmapDescriptor startIcon;
    private BitmapDescriptor endIcon;
    private BitmapDescriptor busIcon;

    public BusLineDrawer(Context ctx, AMap amap, BusLineItem line) {
        context = ctx;
        busLine = line;
        map = amap;
        // Stations are read once here; markers are built by indexing this list.
        stations = busLine.getBusStations();
    }

    private LatLngBounds buildBounds(List<LatLonPoint> points) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        int size = points.size();
        for (int i = 0; i < size; i++) {
            builder.include(new LatLng(points.get(i).getLatitude(), points.get(i).getLongitude()));
        }
        return builder.build();
    }

    private MarkerOptions createStationMarker(int position) {
        MarkerOptions options = new MarkerOptions()
                .position(new LatLng(stations.get(position).getLatLonPoint()
                        .getLatitude(), stations.get(position)
                        .getLatLonPoint().getLongitude()))
                .title(getStationName(position)).snippet(getSnippet(position));

        // Position 0 gets the start icon, the last position the end icon and every other the bus
        // icon; position 0 wins when it is also last.
        BitmapDescriptor bd = position == 0 ? getStartIcon() :
                (position == stations.size() - 1 ? getEndIcon()
                        : getBusIcon());
        // Only middle stations are centred on their point; start and end keep the marker's default
        // anchor.
        if (position != 0 && position != stations.size() - 1) {
            options.anchor(0.5f, 0.5f);
        }
        options.icon(bd);
        return options;
    }

    protected BitmapDescriptor getStartIcon() {
        startIcon = BitmapDescriptorFactory.fromResource(R.drawable.amap_start);
        return startIcon;
    }

    protected BitmapDescriptor getEndIcon() {
        endIcon = BitmapDescriptorFactory.fromResource(R.drawable.amap_end);
        return endIcon;
    }

    protected BitmapDescriptor getBusIcon() {
        busIcon = BitmapDescriptorFactory.fromResource(R.drawable.amap_bus);
        return busIcon;
    }

    protected String getStationName(int position) {
        return stations.get(position).getBusStationName();
    }

    /**
     * Hooks a subclass can override; the default snippet is empty.
     */
    protected String getSnippet(int position) {
        return "";
    }

    private void recycleIcons() {
        if (startIcon != null) {
            startIcon.recycle();
            startIcon = null;
        }

        if (endIcon != null) {
            endIcon.recycle();
            endIcon = null;
        }

        if (busIcon != null) {
            busIcon.recycle();
            busIcon = null;
        }
    }

    protected int getLineColor() {
        return Color.parseColor("#537edc");
    }

    protected float getLineWidth() {
        return 18.f;
    }

    /**
     * Order: polyline first, then middle stations, then start and end, so the end markers are
     * added last. With no stations only the polyline is drawn. Any Throwable stops drawing where
     * it occurred and is printed, leaving overlays already added in place.
     */
    public void drawLine() {
        try {
            List<LatLonPoint> points = busLine.getDirectionsCoordinates();
            ArrayList<LatLng> latLngs = RouteConverter.toLatLngList(points);
            PolylineOptions polylineOptions = new PolylineOptions()
                    .addAll(latLngs).color(getLineColor()).width(getLineWidth());

            polyline = map.addPolyline(polylineOptions);

            int size = stations.size();
            if (size < 1) {
                return;
            }
            for (int i = 1; i < size - 1; i++) {
                Marker markerC = map.addMarker(createStationMarker(i));
                markers.add(markerC);
            }
            Marker markerS = map.addMarker(createStationMarker(0));
            markers.add(markerS);
            // With one station size - 1 is 0, so this adds a second start-icon marker on the same
            // spot.
            Marker markerE = map.addMarker(createStationMarker(size - 1));
            markers.add(markerE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        // Polyline removal is outside the try, so a failure there propagates to the caller.
        if (polyline != null) {
            polyline.remove();
        }
        try {
            for (Marker marker : markers) {
                marker.remove();
            }
            recycleIcons();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Frames the line's direction coordinates with 5 pixels of padding; a null or empty list
     * leaves the camera unchanged.
     */
    public void moveCameraToFit() {
        if (map == null) {
            return;
        }

        try {
            List<LatLonPoint> points = busLine.getDirectionsCoordinates();
            if (points == null || points.size() <= 0) {
                return;
            }
            LatLngBounds bounds = buildBounds(points);
            map.moveCamera(CameraUpdateFactory
                    .newLatLngBounds(bounds, 5));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
