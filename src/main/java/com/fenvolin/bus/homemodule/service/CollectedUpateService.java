/*
 * Records one query of a bus line at a stop. onStart increments that stop's query count in the
 * collected-lines table for city code 0575. When the saved user's phone is non-empty, it then
 * reads the row back and packs its phone, ids, city code, query count and last query time into a
 * JSON object under data. The intent carries the BusLine in the line extra and the stop name in
 * stopName. Each start gets the DatabaseHelper singleton and closes it at the end.
 */
package com.fenvolin.bus.homemodule.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zt.publicmodule.core.database.BusLineCollectedDao;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreferences;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更新线路站点的查询次数
 */
@Deprecated
public class CollectedUpateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info("CollectedUpateService", "CollectedUpateService is onCreate");
    }

    @Override
    public void onDestroy() {
        LogUtil.info("CollectedUpateService", "CollectedUpateService is onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        SettingPreferences settingPreferences = new SettingPreferences(databaseHelper);
        // The user and phone are read before the intent is checked for null.
        String phone = settingPreferences.getUser().getPhone();
        if (intent == null)
            return;
        BusLine busLine = intent.getParcelableExtra("line");
        String currentStopName = intent.getStringExtra("stopName");
        // The row is matched by line id, stop name and the fixed city code, not by stop id.
        LogUtil.info("CollectedUpateService", "CollectedUpateService receive the busline = " + busLine.getLineName() + " currentStopName = "
                + currentStopName);
        // 更新查询次数
        BusLineCollectedDao.incrementQueryTimes(databaseHelper, busLine.getLineId(), currentStopName, "0575");
        // Any exception in this block is caught and printed, including a null row from
        // queryByStopName or a null phone, so close still runs.
        try {
            if (!phone.equals("")) {
                BusLineCollected collect = BusLineCollectedDao.queryByStopName(databaseHelper, busLine.getLineId(), currentStopName, "0575");
                JSONObject json = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject jo = new JSONObject();
                jo.put("phone", collect.getPhone());
                jo.put("lineId", collect.getLineId());
                jo.put("stopId", collect.getStopId());
                jo.put("cityCode", collect.getCityCode());
                jo.put("queryTimes", collect.getQueryTimes());
                jo.put("lastQueryTime", collect.getLastQueryTime());
                jsonArray.put(jo);
                json.put("data", jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closed on every start that gets past the null-intent return.
        databaseHelper.close();
    }

}
