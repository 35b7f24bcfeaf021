package com.fenvolin.bus.homemodule.ui;

import android.app.Application;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.fenvolin.bus.homemodule.HomeTests;
import com.fenvolin.bus.homemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NearbyStopActivityTest {

    @Test
    public void theMapMarksTheStopsAroundTheFix() throws Exception {
        Application app = HomeTests.setUp();
        NearbyStopActivity activity = Robolectric.buildActivity(NearbyStopActivity.class).setup().get();
        // The map is fetched once. Only its markers are polled, since they are added after the
        // server answers.
        final AMap map = ((MapView) activity.findViewById(R.id.near_stop_mapView)).getMap();
        // a GPS fix that the location SDK puts at 城市广场; the stops in the box around it come
        // from the server, and the one under the screen's centre shows
        HomeTests.gpsFixUntil(app, 29.9956, 120.5769, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only markers currently on screen count, so 城市广场 must be within the visible area.
                for (Marker marker : map.getMapScreenMarkers()) {
                    if ("城市广场".equals(marker.getTitle())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
