/*
 * Requests one high-accuracy AMap fix and broadcasts the result on EventBus. A fix with error code
 * 0, positive coordinates and city code 0575 is stored in AppConfig.latitude and longitude and
 * posted as type 1. A fix in another city zeroes both values and posts type 3, and any other
 * result posts type 2. Each branch records in UserPreferences whether the position counts as the
 * current city. onStart registers for events and restarts location, a type 0 event restarts it as
 * well, and onDestroy frees the client and unregisters.
 */
package com.fenvolin.bus.homemodule.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.model.MessageEvent;
import com.zt.publicmodule.core.util.LogUtil;
import com.zt.publicmodule.core.util.UserPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LocationService extends Service {
    public AMapLocationClient locationClient;//定位发起端
    public AMapLocationClientOption clientOption = null;//定位参数

    AMapLocationListener locationListener = new AMapLocationListener() {//定位回调接口
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // All failure cases (null result, nonzero error code, coordinate not above zero) set
            // the city flag to true and post type 2, so listeners see a failure, not an other-city
            // result.
            if (aMapLocation != null) {
                LogUtil.error("xwde", "getErrorCode=" + aMapLocation.getErrorCode());
                if (aMapLocation.getErrorCode() == 0) {
                    // A coordinate of 0 or below counts as no fix; for example, a fix with
                    // longitude 0 posts type 2 even when the error code is 0.
                    if (aMapLocation.getLongitude() > 0 && aMapLocation.getLatitude() > 0) {
                        //是否定位在当前城市
                        if (TextUtils.equals("0575", aMapLocation.getCityCode())) {
                            // AppConfig is written before the post, so subscribers that read
                            // AppConfig see the new fix; the event also carries both values.
                            AppConfig.latitude = aMapLocation.getLatitude();
                            AppConfig.longitude = aMapLocation.getLongitude();
                            LogUtil.error("xwde", "Constant.weidu" + AppConfig.latitude);
                            LogUtil.error("xwde", " Constant.jingdu " + AppConfig.longitude);
                            UserPreferences.getInstance().setAsLocationCity(true);
                            EventBus.getDefault().post(new MessageEvent(AppConfig.latitude, AppConfig.longitude, 1));
                        } else {
                            UserPreferences.getInstance().setAsLocationCity(false);
                            //不在当前城市时将经纬度归0
                            AppConfig.latitude = 0;
                            AppConfig.longitude = 0;
                            // Both values at 0 is what JalrodexNearbyFragment reads as no
                            // position, so an empty list there then shows the locating text and
                            // not a load failure.
                            EventBus.getDefault().post(new MessageEvent(3));

                        }
                    } else {
                        UserPreferences.getInstance().setAsLocationCity(true);
                        EventBus.getDefault().post(new MessageEvent(2));

                    }
                } else {
                    UserPreferences.getInstance().setAsLocationCity(true);
                    EventBus.getDefault().post(new MessageEvent(2));

                }
            } else {
                LogUtil.error("xwde", "定位失败");
                UserPreferences.getInstance().setAsLocationCity(true);
                EventBus.getDefault().post(new MessageEvent(2));

            }
        }
    };

    /**
     * If the client constructor throws, locationClient stays null and each later startLocation
     * call is skipped by its null check.
     */
    public void initLocation() {

        try {
            locationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        clientOption = new AMapLocationClientOption();
        locationClient.setLocationListener(locationListener);//设置定位回调监听
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置高精度模式
        clientOption.setOnceLocation(true);//设置单次定位
        locationClient.setLocationOption(clientOption);//设置定位参数
        locationClient.startLocation();//启动定位
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Type 0 asks for a new fix when onCreate managed to create the client.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // No threadMode is set, so this runs on the posting thread. Types 1 to 3 posted by this
        // service also arrive here while it is registered and are ignored.
        if (event.getMsgType() == 0) {
            LogUtil.error("xwde", "location onMessageEvent");
            if (locationClient != null) {
                locationClient.startLocation();
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // onStart runs on every startService, and the check makes sure registration happens only
        // once.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // On the first start this calls startLocation a second time, right after the call made
        // from onCreate.
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }
}
