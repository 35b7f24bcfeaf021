/*
 * Prepares favourite-sync data for city 0575 in three passes over the collected-lines table. Rows
 * not yet uploaded become a JSON array with location, order and query figures. Rows already
 * uploaded but marked deleted become a second array with only ids and location. Rows both not
 * uploaded and marked deleted are removed from the table. Each pass skips its work on an empty
 * result, and the database is closed after the third pass.
 */
package com.fenvolin.bus.homemodule.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zt.publicmodule.core.database.BusLineCollectedDao;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreferences;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.util.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 整理待同步的收藏数据并清理本地已删除的收藏
 */
@Deprecated
public class LoadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info("LoadService", "LoadService is onCreate");
    }

    @Override
    public void onDestroy() {
        LogUtil.info("LoadService", "LoadService is onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        SettingPreferences settingPreferences = new SettingPreferences(databaseHelper);
        String phone = settingPreferences.getUser().getPhone();
        // This list is used with no null check, so queryUnuploaded must return an empty list
        // instead of null.
        List<BusLineCollected> upLoadList = BusLineCollectedDao.queryUnuploaded(databaseHelper, "0575");
        if (upLoadList.size() > 0) {
            JSONObject json = new JSONObject();
            try {
                JSONArray jsonArray = new JSONArray();

                // Each element takes its phone and city code from its own row, not from the saved
                // user.
                for (int i = 0; i < upLoadList.size(); i++) {
                    BusLineCollected collect = upLoadList.get(i);
                    JSONObject jo = new JSONObject();
                    jo.put("phone", collect.getPhone());
                    jo.put("lineId", collect.getLineId());
                    jo.put("stopId", collect.getStopId());
                    jo.put("cityCode", collect.getCityCode());
                    jo.put("jingDu", collect.getJingdu());
                    jo.put("weiDu", collect.getWeidu());
                    jo.put("busOrder", collect.getOrder());
                    jo.put("lastQueryTime", collect.getLastQueryTime());
                    jo.put("queryTimes", collect.getQueryTimes());
                    jo.put("stopName", collect.getCurrentStopName());
                    jsonArray.put(jo);
                }

                // Put under data once, after the loop has added every row.
                json.put("data", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only rows already uploaded and later marked deleted are selected here.
        List<BusLineCollected> collectDeletedList = BusLineCollectedDao.queryUploadedDeleted(databaseHelper, "0575");
        if (collectDeletedList != null && collectDeletedList.size() > 0) {
            try {
                JSONObject json = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < collectDeletedList.size(); i++) {
                    BusLineCollected collectDeleted = collectDeletedList.get(i);
                    JSONObject jo = new JSONObject();
                    // Deletion entries carry identity and location only, with no order or query
                    // figures.
                    jo.put("phone", collectDeleted.getPhone());
                    jo.put("lineId", collectDeleted.getLineId());
                    jo.put("stopId", collectDeleted.getStopId());
                    jo.put("cityCode", collectDeleted.getCityCode());
                    jo.put("jingDu", collectDeleted.getJingdu());
                    jo.put("weiDu", collectDeleted.getWeidu());
                    jsonArray.put(jo);
                }
                json.put("data", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Queried after both payloads are built, so removing these rows cannot change the earlier
        // lists.
        List<BusLineCollected> unCollectDeletedList = BusLineCollectedDao.queryUnuploadedDeleted(databaseHelper, "0575");
        if (unCollectDeletedList != null && unCollectDeletedList.size() > 0) {
            // 本地已标记删除且未上传的收藏，直接在本地删除
            BusLineCollectedDao.deleteCollectedList(databaseHelper, unCollectDeletedList);
        }
        // Closed once on every start, after all three passes.
        databaseHelper.close();

    }

}
