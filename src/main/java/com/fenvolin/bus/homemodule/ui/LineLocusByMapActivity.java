/*
 * Draws one bus line on a 2D AMap map and marks the live positions of its buses. onCreate takes
 * the line from the intent and searches for it by name through the AMap bus line service. When
 * that asynchronous search answers, it draws the first match with its stops and then asks the
 * backend for live bus data. Each activity lifecycle callback is forwarded to the map view.
 */
package com.fenvolin.bus.homemodule.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.overlay.BusRouteOverlay;
import com.fenvolin.bus.homemodule.core.net.BusApiManager;
import com.zt.publicmodule.core.util.DateUtil;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusLive;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ApiCallback;
import com.zt.publicmodule.core.net.NetResponseParser;

import java.util.ArrayList;
import java.util.List;

public class LineLocusByMapActivity extends Activity {

    private BusLine busLine;
    private MapView mapView = null;
    private AMap map;
    private BusLineSearch busLineSearch;

    /**
     * 初始化地图状态
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_map);

        // The launching intent must carry a serializable BusLine under "busLine". Its name drives
        // the map search and its id the live-data request.
        busLine = (BusLine) getIntent().getSerializableExtra("busLine");

        setTitle(busLine.getLineName());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mapView = (MapView) findViewById(R.id.bmapView);
        // The map view gets onCreate with the saved state before getMap is used;
        // onSaveInstanceState below writes that state back.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();

        Log.d("LineMap", "0575");
        busLineSearch = new BusLineSearch(this, new BusLineQuery(busLine.getLineName(), BusLineQuery.SearchType.BY_LINE_NAME, "0575"));
        busLineSearch.setOnBusLineSearchListener(new BusLineSearch.OnBusLineSearchListener() {
            @Override
            public void onBusLineSearched(BusLineResult busLineResult, int i) {
                // Clearing first means each search answer starts from an empty map.
                mapView.getMap().clear();
                // A failed search or one that returned no line draws nothing.
                if (busLineResult == null || busLineResult.getBusLines() == null || busLineResult.getBusLines().isEmpty())
                    return;
                // Only the first line in the result is drawn, even if the name matched several.
                BusRouteOverlay overlay = new BusRouteOverlay(LineLocusByMapActivity.this, mapView.getMap(), busLineResult.getBusLines().get(0));
                overlay.drawLine();
                overlay.drawStops();
                overlay.moveCamera();
                // Live buses are requested only after the route is drawn, so their markers land on
                // top of it and the clear above does not wipe them.
                loadLiveBuses();
            }
        });
        busLineSearch.searchBusLineAsyn();

    }

    void loadLiveBuses() {
        // The request time in seconds is captured before the call and handed to the parser
        // together with the response.
        final String timestamp = "" + DateUtil.getCurrentTimeSeconds();
        ApiCallback callback = new ApiCallback(this, true) {
            @Override
            public void onSuccess(NetResponseResult result) {
                List<BusLive> busLives = NetResponseParser.parseBusLives(result, timestamp);
                // A null or empty parse result adds no markers.
                if (busLives == null || busLives.size() <= 0)
                    return;
                addBusMarkers(busLives);
            }
        };
        BusApiManager.getInstance().requestDetailData(busLine.getLineId(), callback);
    }

    void addBusMarkers(List<BusLive> busLives) {
        ArrayList<MarkerOptions> markers = new ArrayList<>();
        for (int i = 0; i < busLives.size(); i++) {
            // Positions with zero or negative coordinates are dropped; for example, a bus reported
            // at 0,0 gets no marker.
            if (busLives.get(i).getWeidu() > 0 && busLives.get(i).getJingdu() > 0) {

                // LatLng takes latitude first, so weidu is used as the latitude and jingdu as the
                // longitude.
                LatLng center = new LatLng(busLives.get(i).getWeidu(), busLives.get(i).getJingdu());
                MarkerOptions options = new MarkerOptions();
                BitmapDescriptor bp = BitmapDescriptorFactory.fromResource(R.drawable.bus_move);
                options.icon(bp);
                options.position(center);
                markers.add(options);
            }
        }
        for (MarkerOptions markerOptions : markers) {
            map.addMarker(markerOptions);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mapView.onDestroy()，销毁地图
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume()，重新绘制加载地图
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause()，暂停地图的绘制
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState(outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }
}
