/*
 * Hands the lastModifyTime extra to syncData through a WeakHandler message sent one second after
 * each start. onStart must run first: it fills dbHelper, settings and lastModifyTime, which
 * onMessage then reads.
 */
package com.fenvolin.bus.homemodule.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreferences;
import com.zt.publicmodule.core.util.WeakHandler;

@Deprecated
public class SyncService extends Service implements WeakHandler.MessageListener {

    private String lastModifyTime;
    DatabaseHelper dbHelper;
    SettingPreferences settings = null;
    Handler handler = null;
    SyncService syncService;

    public SyncService() {
        handler = new WeakHandler(this);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The lock keeps two concurrent start calls from both fetching the database helper.
        synchronized (this) {
            if (dbHelper == null) {
                dbHelper = DatabaseHelper.getInstance(getApplicationContext());
            }
        }
        syncService = this;
        settings = new SettingPreferences(dbHelper);
        // A restart may pass a null intent, in which case no lastModifyTime is read.
        lastModifyTime = intent != null ? intent.getStringExtra("lastModifyTime") : null;
        // The handler calls onMessage on this service about one second later.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    public synchronized void syncData(String lastModifyTime) {
    }

    @Override
    public void onMessage(Message message) {

        // When the start intent carried no lastModifyTime, no sync is attempted.
        if (lastModifyTime != null) {
            syncData(lastModifyTime);
        }
    }

}
