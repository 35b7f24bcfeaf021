/*
 * Shows bus stops on a map around the user and around wherever the camera comes to rest. onCreate
 * starts a one-shot high-accuracy location fix and animates the camera to the position stored in
 * AppConfig. The fix, and every finished camera move after the first, queries stops inside a box
 * reaching 0.01 degrees each way from the point. Stops already seen across all responses are kept
 * in seenStops, so each response adds markers only for new ones. Tapping a marker's info window
 * looks up a seen stop by name and opens its detail screen.
 */
package com.fenvolin.bus.homemodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.core.net.BusApiManager;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.net.ApiCallback;
import com.zt.publicmodule.core.net.NetResponseResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyStopActivity extends Activity implements AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener {

    private AMap aMap;

    private MapView mapView;

    /**
     * Target of the most recent finished camera move; it is read only in onCameraChangeFinish.
     */
    private LatLng cameraTarget;

    /**
     * Holds every stop decoded from any response for the life of the screen, so whether a repeated
     * stop counts as a duplicate depends on how BusStop defines equality.
     */
    private Set<BusStop> seenStops = new HashSet<>();

    /**
     * Builds a square box around the point, for example longitude 120.00 and latitude 30.00 give
     * about (119.99, 29.99) lower-left and (120.01, 30.01) upper-right, then asks the server for
     * stops inside it.
     */
    private void searchNearbyStops(double longitude, double latitude) {
        double leftDownJingDu = longitude - 0.01;
        double leftDownWeiDu = latitude - 0.01;
        double rightTopJingDu = longitude + 0.01;
        double rightTopWeiDu = latitude + 0.01;
        try {
            ApiCallback callback = new ApiCallback(this, true) {
                @Override
                protected void onSuccess(NetResponseResult result) {
                    JSONArray jsonArray = result.getDataArray();
                    List<BusStop> busStops = new ArrayList<>();
                    // A null or empty array still reaches addStopMarkers with an empty list, which
                    // adds nothing.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int lenth = jsonArray.length();
                        for (int i = 0; i < lenth; i++) {
                            try {
                                JSONObject stopJson = jsonArray.getJSONObject(i);
                                BusStop busStop = new BusStop();
                                // Short keys are read with opt getters, so a missing string
                                // becomes empty and a missing double becomes NaN instead of
                                // throwing; "j" fills jingdu and "w" fills weidu, which
                                // addStopMarkers passes as longitude and latitude.
                                busStop.setStopId(stopJson.optString("i"));
                                busStop.setStopName(stopJson.optString("n"));
                                busStop.setJingdu(stopJson.optDouble("j"));
                                busStop.setWeidu(stopJson.optDouble("w"));
                                // add returns false for a stop already in the set, which keeps a
                                // repeated stop from getting a second marker.
                                boolean addSet = seenStops.add(busStop);
                                if (addSet) {
                                    busStops.add(busStop);
                                }

                            } catch (JSONException e) {
                                // A malformed element is skipped and the loop carries on with the
                                // rest.
                                e.printStackTrace();
                            }
                        }
                    }
                    addStopMarkers(busStops);
                }
            };
            // Corners are passed in this order: lower-left longitude, upper-right latitude,
            // upper-right longitude, lower-left latitude.
            BusApiManager.getInstance().requestAreas(String.valueOf(leftDownJingDu), String.valueOf(rightTopWeiDu), String.valueOf(rightTopJingDu), String.valueOf(leftDownWeiDu), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one marker per stop using the map_mark icon, with LatLng built latitude first; the
     * marker title is the stop name, which onInfoWindowClick matches against later.
     */
    private void addStopMarkers(List<BusStop> busStops) {
        if (busStops != null && busStops.size() > 0) {
            ArrayList<MarkerOptions> options = new ArrayList<>();
            for (BusStop busStop : busStops) {
                LatLng latLng = new LatLng(busStop.getWeidu(), busStop.getJingdu());
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.map_mark));
                markerOption.title(busStop.getStopName());
                markerOption.position(latLng);
                options.add(markerOption);
            }
            for (MarkerOptions option : options) {
                aMap.addMarker(option);
            }
        }
    }

    /**
     * Created in startLocation and left null if construction throws, which is why onDestroy checks
     * it.
     */
    private AMapLocationClient locationClient;

    private AMapLocationClientOption locationOption = null;


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            double longitude = amapLocation.getLongitude();
            double latitude = amapLocation.getLatitude();
            searchNearbyStops(longitude, latitude);
        }
    }

    /**
     * 定位监听
     */
    void startLocation() {
        try {
            locationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here also skips the map setup below, so no camera or info-window listeners
            // get registered.
            return;
        }
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationClient.setLocationListener(this);
        // 设置定位参数
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Once-location mode delivers a single fix, so only one search comes from the location
        // client.
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
        /**
         * 设置自定义定位蓝点
         */

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        // Together with a zero stroke width, this styles the accuracy circle around the location
        // dot.
        myLocationStyle.radiusFillColor(android.R.color.transparent);
        myLocationStyle.strokeWidth(0.0f);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);//显示小蓝点
        // Registering the camera listener makes each later finished pan or zoom run a new stop
        // search.
        aMap.setOnCameraChangeListener(this);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnInfoWindowClickListener(this);
    }

    protected void moveToCurrentLocation() {
        // Waits 500 ms and then animates to the coordinates held in AppConfig, not to a fix taken
        // on this screen.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                LatLng latLng = new LatLng(AppConfig.latitude, AppConfig.longitude);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 50f));
            }
        }, 500);

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Makes onCameraChangeFinish ignore its first call, so that move does not start a search.
     */
    private boolean firstCameraChange = true;

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The target is stored before the skip check, so it holds the first move's position too.
        cameraTarget = cameraPosition.target;
        if (firstCameraChange) {
            firstCameraChange = false;
            return;
        }
        searchNearbyStops(cameraTarget.longitude, cameraTarget.latitude);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_stop);
        mapView = (MapView) findViewById(R.id.near_stop_mapView);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        findViewById(R.id.curent_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToCurrentLocation();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle("周边站点");

        startLocation();

        // startLocation has already registered the camera listener, and the first finished move is
        // ignored in onCameraChangeFinish.
        LatLng latLng = new LatLng(AppConfig.latitude, AppConfig.longitude);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 50f));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
        }
        // MapView has to receive the activity lifecycle calls, as forwarded here and in onPause,
        // onResume and onSaveInstanceState.
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Scans seenStops for the first stop whose name equals the marker title; if two stops
        // share a name, set iteration order decides which one opens.
        for (BusStop busStop : seenStops) {
            if (busStop.getStopName().equals(marker.getTitle())) {
                Intent intent = new Intent(this, BusStopDetailActivity.class);
                intent.putExtra("busStop", busStop);
                startActivity(intent);
                break;
            }
        }
    }
}
