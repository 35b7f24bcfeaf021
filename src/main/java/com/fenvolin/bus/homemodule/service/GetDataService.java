/*
 * Links local favourites to the signed-in user. onStart reads the flag extra; for resgiter it
 * copies every collected line in city 0575 into a new BusLineCollected that carries the user's
 * phone, upload 1 and isDeleted 0. It inserts each copy and then builds a JSON array of the copies
 * under data. The login flag leads to no action. The user is reloaded from SettingPreferences on
 * each start, and the DatabaseHelper is closed at the end.
 */
package com.fenvolin.bus.homemodule.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zt.publicmodule.core.database.BusLineCollectedDao;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreferences;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册后将本地收藏关联到当前用户
 */

@Deprecated
public class GetDataService extends Service {
    /**
     * Replaced on every start; only its phone is read, both while copying rows and while building
     * the JSON.
     */
    private User user;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent == null) {
            return;
        }
        String flag = intent.getStringExtra("flag");
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        SettingPreferences settingPreferences = new SettingPreferences(databaseHelper);
        user = settingPreferences.getUser();
        // Only the exact strings login and resgiter are matched; any other non-null flag goes
        // straight to closing the database.
        if (flag.equals("login")) {

        } else if (flag.equals("resgiter")) {
            List<BusLineCollected> collectList = BusLineCollectedDao.queryByCity(databaseHelper, "0575");
            List<BusLineCollected> uploadList = new ArrayList<BusLineCollected>();
            // An empty list skips both the copy loop and the JSON build, because uploadList also
            // stays empty.
            if (collectList.size() > 0) {
                for (int i = 0; i < collectList.size(); i++) {
                    BusLineCollected item = collectList.get(i);
                    // A new object instead of the item itself, so the inserted row takes the
                    // current user's phone and is marked uploaded and not deleted, whatever the
                    // source row held.
                    BusLineCollected collect = new BusLineCollected();
                    collect.setBusLine(item.getBusLine());
                    collect.setCurrentStopName(item.getCurrentStopName());
                    collect.setDirection(item.getDirection());
                    collect.setJingdu(item.getJingdu());
                    collect.setLastQueryTime(item.getLastQueryTime());
                    collect.setLineId(item.getLineId());
                    collect.setOrder(item.getOrder());
                    collect.setPhone(user.getPhone());
                    collect.setQueryTimes(item.getQueryTimes());
                    collect.setStopId(item.getStopId());
                    collect.setUpload(1);
                    collect.setIsDeleted(0);
                    collect.setCityCode("0575");
                    collect.setWeidu(item.getWeidu());
                    uploadList.add(collect);
                    // 插入到收藏的数据表中
                    BusLineCollectedDao.insertCollected(databaseHelper, collect);
                }
            }
            if (uploadList.size() > 0) {
                JSONObject json = new JSONObject();
                try {
                    JSONArray jsonArray = new JSONArray();
                    String phone = user.getPhone();
                    // The phone is read once before the loop, and every element uses that value
                    // and the fixed city code.
                    for (int i = 0; i < uploadList.size(); i++) {
                        BusLineCollected collect = uploadList.get(i);
                        JSONObject jo = new JSONObject();
                        jo.put("phone", phone);
                        jo.put("lineId", collect.getLineId());
                        jo.put("stopId", collect.getStopId());
                        jo.put("stopName", collect.getCurrentStopName());
                        jo.put("jingDu", collect.getJingdu());
                        jo.put("weiDu", collect.getWeidu());
                        jo.put("cityCode", "0575");
                        jo.put("busOrder", collect.getOrder());
                        jo.put("lastQueryTime", collect.getLastQueryTime());
                        jo.put("queryTimes", collect.getQueryTimes());
                        jsonArray.put(jo);
                        // The same array is put again on each pass, so after the last pass data
                        // holds one element per copied row.
                        json.put("data", jsonArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    this.stopSelf();
                }
            }

        }
        databaseHelper.close();
    }

}
