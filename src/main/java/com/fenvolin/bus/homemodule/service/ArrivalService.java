/*
 * Runs one background task for each collected line-and-stop reminder, and each start intent
 * toggles one reminder on or off. onStart keys the BusLineCollected by lineId plus stopId: a new
 * key submits an ArrivalThread to the fixed pool and stores its Future, and a known key cancels
 * and removes it. The static count tracks live tasks; at zero the service stops itself, otherwise
 * it shows a foreground notification and requests a wake lock. onDestroy shuts down the pool,
 * clears the shared static state, releases the lock and cancels the alarm.
 */
package com.fenvolin.bus.homemodule.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.fenvolin.bus.homemodule.R;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.util.AlarmUtil;
import com.zt.publicmodule.core.util.DeviceInfo;
import com.zt.publicmodule.core.util.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@SuppressLint("NewApi")
public class ArrivalService extends Service {
    public static String ARRIVAL_ACTION = "com.edcsc.wbus.ArrivalService.action";
    public static DatabaseHelper databaseHelper;
    public static PowerManager.WakeLock wakeLock;
    public ExecutorService executor;
    /**
     * Rises on each submit and falls on each cancel, so it matches the size of futures; onDestroy
     * resets it. Its value at submit time is passed to the new ArrivalThread.
     */
    public static int count;
    /**
     * Static map from threadId to the running task's Future; onStart reads it to decide between
     * start and cancel.
     */
    public static Map<String, Future> futures = new ConcurrentSkipListMap<String, Future>();

    /**
     * Posts the notification under id 1 and returns it so the caller can pass it to
     * startForeground. A tap opens the class named by AppContext's app id, and FLAG_AUTO_CANCEL
     * dismisses the notification on tap.
     */
    public Notification buildNotification(Context context, String title, String text) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification.Builder builder = new android.app.Notification.Builder(this);
        Intent intent = new Intent();
        intent.setClassName(context, AppContext.getInstance().getAppInfo().getAppId());
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentIntent(pendingIntent);
        Notification notify = builder.getNotification();
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        nm.notify(1, notify);
        return notify;
    }

    public void showForegroundNotification() {
        Notification note = buildNotification(this, "候车提醒已开启", "保持后台运行,请不要手动关闭");
        // Called on every start that leaves count above zero, so the notification is rebuilt and
        // the wake lock requested again each time.
        startForeground(273, note);
        DeviceInfo.acquireWakeLock(this, wakeLock, getClass().getCanonicalName());

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        LogUtil.error("ArrivalService", "--------onCreate");

        if (executor == null) {
            // Pool size comes from AppConfig.stateDone; a fixed pool queues any tasks beyond that
            // many until a thread frees up.
            executor = Executors.newFixedThreadPool(AppConfig.stateDone);

        }
        // databaseHelper is static, so once set it is reused by later instances in the same
        // process.
        if (databaseHelper == null) {
            databaseHelper = DatabaseHelper.getInstance(this);
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (executor != null) {
            // shutdown accepts no new tasks but lets submitted ones run to the end; it does not
            // cancel the stored futures.
            executor.shutdown();
        }
        count = 0;
        futures.clear();
        DeviceInfo.releaseWakeLock(wakeLock);
        stopForeground(true);
        AlarmUtil.cancelArrivalService(this, ArrivalService.class);
        LogUtil.info("ArrivalService", "the arrivalService is ondestory ");

        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.error("ArrivalService", "---------onStart");
        if (intent == null) {
            return;
        }
        BusLineCollected remind = intent.getParcelableExtra("remind");
        // Example: lineId L1 and stopId S2 give the key L1S2; the two parts are joined with no
        // separator.
        String threadId = remind.getLineId() + remind.getStopId();
        LogUtil.info("ArrivalService", "collect threadId = " + threadId);
        if (!futures.containsKey(threadId)) {
            count++;
            Future future = executor.submit((new ArrivalThread(getApplicationContext(), remind, databaseHelper, count)));

            futures.put(threadId, future);
        } else {
            // cancel(true) interrupts the task if it is running, and removing the entry lets the
            // same reminder be started again later.
            futures.get(threadId).cancel(true);
            futures.remove(threadId);
            count--;
        }
        // Example: a first reminder makes count 1 and the service goes foreground; sending the
        // same reminder again cancels it, count drops to 0, and stopSelf leads to onDestroy.
        if (count <= 0) {
            this.stopSelf();
        } else {
            showForegroundNotification();
        }
        LogUtil.info("ArrivalService", "currentCounts:" + count);
    }
}
