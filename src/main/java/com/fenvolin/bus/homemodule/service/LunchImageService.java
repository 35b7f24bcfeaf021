/*
 * Downloads an image from the url extra on a background thread and, when the download succeeds,
 * broadcasts that url under a fixed action. A 180-second CountDownTimer started in onStart stops
 * the service when it finishes. The worker thread also stops the service after it closes the
 * stream. Download failures are caught and dropped, so no broadcast is sent for them.
 */
package com.fenvolin.bus.homemodule.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.zt.publicmodule.core.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@Deprecated
public class LunchImageService extends Service {

    /**
     * Runs for 180000 ms with 1000 ms ticks; the ticks do nothing, and onFinish acts as a time
     * limit on the service.
     */
    private CountDownTimer timer = new CountDownTimer(180000, 1000) {

        public void onFinish() {
            stopSelf();
        }

        public void onTick(long arg0) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info("LunchImageService", " LunchImageService is onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info("LunchImageService", " LunchImageService is onDestroy");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent, which a restarted service may receive, carries no url, so neither the
        // timer nor the download starts.
        if (null == intent)
            return;
        final String url = intent.getStringExtra("url");
        LogUtil.info("LunchImageService", "begin to uploadload the image to cache, url =" + url);
        timer.start();
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection con = null;
                InputStream is = null;

                try {
                    URL imageUrl = new URL(url);
                    con = (HttpURLConnection) imageUrl.openConnection();
                    con.setDoInput(true);
                    con.connect();
                    is = con.getInputStream();
                    BitmapFactory.decodeStream(is);
                    Intent localIntent = new Intent(
                            "com.edcsc.wbus.flash.img");
                    // The stream is read through BitmapFactory, but the broadcast carries only the
                    // url string, under the extra named bitmap.
                    localIntent.putExtra("bitmap", url);
                    sendBroadcast(localIntent);
                } catch (Exception e) {
                    // download failures are ignored
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                    // stopSelf runs only when a stream was opened and closed without error; in
                    // every other case the timer ends the service.
                    if (is != null) {
                        try {
                            is.close();
                            stopSelf();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

    }

}
