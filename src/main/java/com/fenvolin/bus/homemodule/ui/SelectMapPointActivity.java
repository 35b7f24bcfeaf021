/*
 * Lets the user pick a point on a map and returns it to the caller. onCreate starts the map;
 * enabling the location layer makes the map call activate, which takes one high-accuracy fix and
 * centers the camera on it. Each time the camera stops, the center is reverse-geocoded and a
 * search is run for places within 1000 m. The first place found becomes the marker's title and the
 * selected point. Tapping the marker's info window returns that point's latitude, longitude and
 * title and closes the screen.
 */
package com.fenvolin.bus.homemodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.fenvolin.bus.homemodule.R;
import com.zt.publicmodule.core.Constant.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class SelectMapPointActivity extends Activity implements AMapLocationListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {


    /**
     * Listener the map hands over in activate; each location fix is forwarded to it so the map
     * draws its location dot.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private MapView mapView;
    private AMap aMap;
    private GeocodeSearch geocodeSearch;
    private Marker centerMarker;
    /**
     * Last known map center; written by location fixes and camera stops, and read by both the
     * reverse-geocode query and the place search.
     */
    private LatLonPoint centerPoint;
    /**
     * Query of the latest place search; onPoiSearched compares results against it so replies to
     * older searches are dropped.
     */
    private PoiSearch.Query poiQuery;
    private PoiItem regeoPoiItem;
    private List<PoiItem> poiResults;
    private List<PoiItem> poiItems;// poi数据
    private String[] poiTypes = {"住宅区", "学校", "楼宇", "商场"};
    private PoiSearch poiSearch;
    private int pageIndex = 0;
    private String poiType = poiTypes[0];
    private String keyword = "";

    private boolean autoLocate = true;
    /**
     * Location of the first place found by the latest search; this is what the info-window click
     * returns, not the raw camera center.
     */
    private LatLonPoint selectedPoint;

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Puts the pin at the screen pixel of the camera target so it sits at the view's center, above
     * other overlays. It also installs the info-window click handler that finishes the activity
     * with the selected point. The point argument is not read.
     */
    private void addCenterMarker(LatLng point) {
        LatLng latlng = aMap.getCameraPosition().target;
        Point p = aMap.getProjection().toScreenLocation(latlng);
        centerMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        centerMarker.setPositionByPixels(p.x, p.y);
        centerMarker.setZIndex(1.0f);

        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                Intent data = new Intent();
                data.putExtra("lat", selectedPoint.getLatitude());
                data.putExtra("lng", selectedPoint.getLongitude());
                data.putExtra("name", centerMarker.getTitle());
                setResult(1009, data);
                SelectMapPointActivity.this.finish();
            }
        });

    }

    /**
     * Gets the map and configures it only on first call. It then wires camera and map-loaded
     * listeners and creates the geocoder, which must exist before the first camera stop calls
     * searchAddressAtCenter.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            configureMap();

        }
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // centerMarker is created only in onMapLoaded, so a camera change before the map
                // loads finds it null.
                if (centerMarker != null) {
                    centerMarker.hideInfoWindow();
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // centerPoint is updated first, so the search uses the position the camera
                // stopped at.
                centerPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                searchAddressAtCenter();
            }
        });
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                addCenterMarker(null);

            }
        });
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * 设置一些amap的属性
     */
    private void configureMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(1);// 设置定位类型
        // Opens on the point stored in AppConfig until a location fix moves the camera.
        LatLng latLng = new LatLng(AppConfig.latitude, AppConfig.longitude);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 50);
        aMap.animateCamera(cameraUpdate);
    }

    /**
     * Starts an asynchronous reverse-geocode of centerPoint within 200 m. The reply arrives in
     * onRegeocodeSearched. If no center is known yet, nothing happens.
     */
    public void searchAddressAtCenter() {
        if (centerPoint != null) {
            RegeocodeQuery query = new RegeocodeQuery(centerPoint,
                    200, "autonavi");
            geocodeSearch.getFromLocationAsyn(query);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    /**
     * 地址或者经纬度转换成 文字描述的回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Any code other than success is shown to the user as a toast.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // Only continues when a formatted address exists, although the stored name is built
            // from the address parts.
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {

                // Joins province, city, district and township with no separators; for example the
                // parts "P", "C", "D" and "T" give "PCDT".
                String regeoCodeShortAddrName = result.getRegeocodeAddress().getProvince()
                        + result.getRegeocodeAddress().getCity()
                        + result.getRegeocodeAddress().getDistrict() + result.getRegeocodeAddress().getTownship();
                regeoPoiItem = new PoiItem("regeo", centerPoint, regeoCodeShortAddrName, regeoCodeShortAddrName);
                // The place search runs only after a successful reverse geocode, so every camera
                // stop chains geocode, then search, then marker refresh.
                searchPois();
            }
        } else {
            Toast.makeText(SelectMapPointActivity.this, "error code is " + rCode, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * poi搜索回调
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Non-success codes produce no message here, unlike the reverse-geocode callback.
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {
                if (result.getQuery().equals(poiQuery)) {
                    poiItems = result.getPois();

                    if (poiItems != null && poiItems.size() > 0) {
                        if (poiItems.get(0) != null) {
                            LatLng latlng = aMap.getCameraPosition().target;
                            selectedPoint = poiItems.get(0).getLatLonPoint();
                            Point p = aMap.getProjection().toScreenLocation(latlng);
                            // clear removes every overlay, including the old pin, so the pin is
                            // added again at the same screen point with the first place's title
                            // and snippet.
                            aMap.clear();
                            centerMarker = aMap.addMarker(new MarkerOptions()
                                    .title(TextUtils.isEmpty(poiItems.get(0).getTitle())
                                            ? "" : poiItems.get(0).getTitle())
                                    .snippet(TextUtils.isEmpty(poiItems.get(0).getSnippet())
                                            ? "" : poiItems.get(0).getSnippet())
                                    .anchor(0.5f, 0.5f)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
                            centerMarker.setPositionByPixels(p.x, p.y);
                            centerMarker.setZIndex(1.0f);
                            // Shows the info window right away, which gives the user the tap
                            // target that returns the result.
                            centerMarker.showInfoWindow();
                        }
                    } else {
                        Toast.makeText(SelectMapPointActivity.this,
                                "无搜索结果", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(SelectMapPointActivity.this,
                        "无搜索结果", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * poi返回的结果
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {

    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The listener is saved before the client is created, so fixes can be forwarded even on
        // the first activation.
        locationListener = listener;
        if (locationClient == null) {
            // If the client cannot be created, activation gives up and locationClient stays null.
            // A later activate call will try again.
            try {
                locationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            // A single fix is requested. After that, the user steers the selection by panning the
            // map.
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }

    }

    /**
     * 根据中心点经纬度，搜索附近的poi
     */
    protected void searchPois() {
        // Each search starts again from the first page with 20 items. It uses the empty keyword
        // and the first category, restricted to the city and a 1000 m circle around centerPoint.
        pageIndex = 0;
        poiQuery = new PoiSearch.Query(keyword, poiType, "");
        poiQuery.setCityLimit(true);
        poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(pageIndex);// 设置查第一页
        if (centerPoint != null) {
            poiSearch = new PoiSearch(this, poiQuery);
            poiSearch.setOnPoiSearchListener(this);
            // 设置搜索区域为以中心点为圆心，其周围1000米范围
            poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 1000, true));
            poiSearch.searchPOIAsyn();// 异步搜索

        }
    }


    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client and drops it, so the next activate builds a new one.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();// 销毁定位客户端。
        }
        locationClient = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_map_point);
        setTitle("地图选点");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The map view must receive onCreate with the saved state before initMap asks it for the
        // map.
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        initMap();
        poiResults = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only unregisters the listener; stopping and destroying the client happens in deactivate.
        if (null != locationClient) {
            locationClient.unRegisterLocationListener(this);
        }
        mapView.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 means a successful fix; any other code is only logged.
        if (locationListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                locationListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                LatLng location = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());

                // The fix also sets centerPoint, so a center is known even before any camera-stop
                // callback. The camera listener overwrites it once the camera settles.
                centerPoint = new LatLonPoint(location.latitude, location.longitude);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, 16);
                aMap.moveCamera(cameraUpdate);// 移动地图
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }
}
