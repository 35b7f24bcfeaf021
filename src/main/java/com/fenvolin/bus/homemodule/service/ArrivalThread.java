/*
 * Polls live bus positions for one saved line every ten seconds and raises an arrival notification
 * when a bus reaches the stop a set number of stops before the saved one. run drives the loop. It
 * stops when ArrivalService.count is zero, when the reminder for the line is no longer open, or
 * after a second notification. checkArrival sends the request, and its asynchronous callback
 * updates notifiedCarIds, noticeCount and running, which run reads on its next pass.
 */
package com.fenvolin.bus.homemodule.service;

import android.content.Context;

import com.fenvolin.bus.homemodule.core.net.BusApiManager;
import com.fenvolin.bus.homemodule.loader.ArrivalNotifier;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.database.BusDataManager;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreferences;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.BusLive;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.ApiCallback;
import com.zt.publicmodule.core.net.NetResponseParser;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.DateUtil;
import com.zt.publicmodule.core.util.LogUtil;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.widget.CustomeNotification;

import java.util.ArrayList;
import java.util.List;

public class ArrivalThread implements Runnable {

    private Context context;
    private BusLineCollected collectedLine;
    /**
     * Pause between polls in run; 10 * 1000 ms is ten seconds.
     */
    private long intervalMs = 10 * 1000;
    protected DatabaseHelper dbHelper;
    /**
     * The constructor adds its offset to this, so each thread gets its own base: offset 3 gives
     * 1003, which sendNotice puts at the front of the notice id.
     */
    private int noticeIdBase = 1000;
    /**
     * Cleared by the callback after a second notice, or by run when the service check fails; the
     * loop condition reads it once per pass.
     */
    private boolean running = true;
    private int noticeCount = 0;
    /**
     * Car ids already notified, so a bus that stays at the trigger stop over several polls is
     * reported only once.
     */
    private ArrayList<String> notifiedCarIds;

    public ArrivalThread(Context context, BusLineCollected collectedLine,
                         DatabaseHelper dbHelper, int noticeIdOffset) {
        this.context = context;
        this.collectedLine = collectedLine;
        this.dbHelper = dbHelper;
        this.noticeIdBase += noticeIdOffset;
        notifiedCarIds = new ArrayList<String>();
    }

    public void checkArrival() {
        // Captured before the request is sent, so the parser gets the time the request was made
        // rather than the time of the reply.
        final String timestamp = "" + DateUtil.getCurrentTimeSeconds();
        ApiCallback busRequestHandler = new ApiCallback(context,true) {

            @Override
            protected void onSuccess(NetResponseResult result) {
                List<BusLive> busArray = NetResponseParser.parseBusLives(result, timestamp);
                // The target index is the saved stop's order minus the ring-ahead setting: with
                // order 8 and ring-ahead 2, a bus at order 6 that has not arrived triggers the
                // notice.
                int busStopIndex = collectedLine.getOrder()
                        - PreferenceStore.getRingAhead();
                LogUtil.info("ArrivalThread",
                        "has " + busArray.size() + " bus,busStop index = "
                                + busStopIndex);
                for (int i = 0; i < busArray.size(); i++) {
                    BusLive bus = busArray.get(i);
                    int order = bus.getOrder();
                    int arrived = bus.getArrived();

                    // 到站提醒，每辆车只提醒一次
                    if (order == busStopIndex && arrived == 0
                            && !notifiedCarIds.contains(bus.getCarId())) {
                        LogUtil.error("xwd", "handleNotice");
                        sendNotice(CustomeNotification.ARRIVAL_AT_ONCE);
                        notifiedCarIds.add(bus.getCarId());
                        noticeCount++;
                        // Counts notices across polls; the second one clears running, so one
                        // thread announces at most two buses.
                        if (noticeCount > 1) {
                            running = false;
                        }
                        // Only the first matching bus in a response is handled; any other match
                        // waits for the next poll.
                        break;
                    }
                }
            }
        };
        // 实时动态
        BusApiManager.getInstance().requestDetailData(collectedLine.getLineId(), busRequestHandler);
    }

    public void sendNotice(int type) {

        // With base 1000 and type ARRIVAL_AT_ONCE (10100) the prefix is the sum 11100, since int
        // addition happens before string concatenation.
        String noticeId = noticeIdBase + type + "," + collectedLine.getLineId()
                + "," + collectedLine.getStopId();
        LogUtil.info("ArrivalThread", "notification noticeId = " + noticeId);
        AppConfig.notificationCache.containsKey(noticeId);
        ArrivalNotifier.showArrivalNotification(context, collectedLine, type);
    }

    public void run() {

        while (true && running) {
            // A zero count in ArrivalService ends the loop at once without clearing running.
            if (ArrivalService.count == 0) {
                return;
            }
            SettingPreferences settings = new SettingPreferences(dbHelper);
            User user = settings.getUser();
            // Asks local data whether the reminder for this line and stop is still switched on; an
            // empty phone number is sent as "0".
            boolean result = BusDataManager.isServiceOpen(dbHelper,
                    collectedLine.getLineId(),
                    collectedLine.getCurrentStopName(),
                    collectedLine.getCityCode(), user.getPhone().equals("") ? "0" : user.getPhone());
            // Once the reminder is off, the thread stops for good instead of polling again.
            if (!result) {
                running = false;
                return;
            }
            // Exceptions from checkArrival are printed, and the loop still sleeps and polls again.
            try {
                checkArrival();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // An interrupt only cuts the pause short; the loop keeps running.
                Thread.sleep(intervalMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
