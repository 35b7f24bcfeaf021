/*
 * Helpers for bus stop screens. findNearestStop picks the closest stop to a location within a
 * fixed radius, getOffsetList gives each stop's distance in positions from a selected one, and
 * openLineDetail fetches a line through BusApiManager and, with a loading dialog shown meanwhile,
 * opens BusLineDetailNewActivity with the parsed stops and line.
 */
package com.fenvolin.bus.homemodule.stop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.fenvolin.bus.homemodule.core.net.BusApiManager;
import com.fenvolin.bus.homemodule.ui.BusLineDetailNewActivity;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.net.ApiCallback;
import com.zt.publicmodule.core.net.NetResponseError;
import com.zt.publicmodule.core.net.NetResponseParser;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.DateUtil;
import com.zt.publicmodule.core.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class StopUtils {

    public static BusStop findNearestStop(AMapLocation location, List<BusStop> busStopList) {
        // A null list gives null, as does a list in which no stop qualifies.
        if (busStopList == null) {
            return null;
        }

        LatLng me = new LatLng(location.getLatitude(),location.getLongitude());
        BusStop nearestStop = null;
        // dis of 0 marks that no stop has been chosen yet.
        double dis = 0;
        for (BusStop stop : busStopList) {
            // Stops whose coordinate sum is zero are taken as having no position and skipped.
            if((stop.getWeidu() + stop.getJingdu()) == 0){
                continue;
            }
            double distance = AMapUtils.calculateLineDistance(me,new LatLng(stop.getWeidu(),stop.getJingdu()));
            // Only stops within 500 metres count; for distances 300, 450 and 120 the stop at 120
            // is returned, and of two stops at 300 the first is kept.
            if (distance <= 500 && (dis == 0 || distance < dis)) {
                nearestStop = stop;
                dis = distance;
            }
        }

        return nearestStop;
    }

    /**
     * Returns |selectedOrder - i| for i = 1..stopCount. For example, stopCount = 4 and
     * selectedOrder = 2 gives [1, 0, 1, 2]. A stopCount below 1 gives an empty list.
     */
    public static List<Integer> getOffsetList(int stopCount, int selectedOrder) {
        List<Integer> list = new ArrayList<>();
        for (int i = 1; i <= stopCount; i ++) {
            int offset = selectedOrder - i;
            if (offset < 0) {
                offset = -offset;
            }
            list.add(offset);
        }

        return list;
    }

    public static void openLineDetail(final Context context, final String lineId, final String stopName, double longitude, double latitude,  DatabaseHelper databaseHelper){
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The request time is taken once, in seconds, before the call, and is passed to
        // parseBusLiveList together with the reply.
        final String currentTime = DateUtil.getCurrentTimeSeconds()+"";

        ApiCallback callback = new ApiCallback(context,true){
            @Override
            protected void onSuccess(NetResponseResult result) {
                try {
                    List<BusStop> busStopList = new ArrayList<>();
                    List<BusStop> busStops = new ArrayList<>();
                    NetResponseParser.parseBusLiveList(result,  currentTime);

                    List<BusStop> list = NetResponseParser.parseBusStops(result, context, databaseHelper, lineId);

                    // An empty stop list or a missing line is reported as a network error, and the
                    // detail screen is not opened.
                    BusLine mBusLine = NetResponseParser.parseBusLine(result);
                    if (list.size() <= 0 || mBusLine == null) {
                        loadingDialog.dismiss();
                        Toast.makeText(context, "网络异常！", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(context, BusLineDetailNewActivity.class);
                        // The cast needs parseBusStops to return an ArrayList; any exception in
                        // this block is only printed, leaving the dialog as it is.
                        intent.putParcelableArrayListExtra("busStopList", (ArrayList<? extends Parcelable>) list);
                        intent.putExtra("line", mBusLine);
                        intent.putExtra("stopName", stopName);
                        // context must be an Activity for this cast; the screen opens only while
                        // that activity is not finishing and the dialog is still showing, so a
                        // dialog dismissed earlier cancels the navigation.
                        if (context!=null && !((Activity)context).isFinishing()) {
                            if(loadingDialog.isShowing()){
                                loadingDialog.dismiss();
                                context.startActivity(intent);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetResponseError error) {
                super.onError(error);
                if (context!=null && !((Activity)context).isFinishing()) {
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
                // The timeout toast is shown for every error that reaches this method, even when
                // the activity is finishing.
                Toast.makeText(context, "网络超时", Toast.LENGTH_SHORT).show();

            }

            @Override
            protected void onErrorDetail(NetResponseError error, String msg) {
                super.onErrorDetail(error, msg);
                if (context!=null && !((Activity)context).isFinishing()) {
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
                // A null or empty message shows no toast, so only the dialog is closed.
                if(msg != null && !msg.equals("")) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // requestLine encrypts lineId before sending, so the id is passed here in plain form.
        BusApiManager.getInstance().requestLine(lineId,callback);

    }

}
