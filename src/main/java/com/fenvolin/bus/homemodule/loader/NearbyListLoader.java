/*
 * Shows nearby bus information for the current position through a nearby adapter. loadNearby is
 * the entry point. With no stored position it starts LocationService with type "nearby" and
 * fetches nothing. With a position it calls fetchNearby. fetchNearby selects the stored favorites
 * for "0575" that lie within the distance limit and sends them to the server with the position.
 * The callbacks then set the adapter data and send code 5 when rows are present or 6 when there
 * are none. parseNearby and onLoadFinished are protected hooks that a subclass can override.
 */
package com.fenvolin.bus.homemodule.loader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fenvolin.bus.homemodule.adapter.JalrodexBusNearbyAdapter;
import com.fenvolin.bus.homemodule.core.net.BusApiManager;
import com.fenvolin.bus.homemodule.core.net.bean.FavoritesEntity;
import com.fenvolin.bus.homemodule.service.LocationService;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.database.BusDataManager;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.Nearby;
import com.zt.publicmodule.core.net.ApiCallback;
import com.zt.publicmodule.core.net.NetResponseError;
import com.zt.publicmodule.core.net.NetResponseParser;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@Deprecated
public class NearbyListLoader {

    private Context context;
    public double longitude;
    public double latitude;
    private JalrodexBusNearbyAdapter adapter;
    private boolean showHint = true;
    private DatabaseHelper databaseHelper;
    public Handler handler;

    public NearbyListLoader(Context context,
                            JalrodexBusNearbyAdapter adapter, Handler handler,
                            DatabaseHelper databaseHelper) {
        this.handler = handler;
        this.databaseHelper = databaseHelper;
        this.context = context;
        this.adapter = adapter;
    }

    private void fetchNearby() {
        // The coordinates are read again here, so the request uses the position stored at fetch
        // time.
        latitude = AppConfig.latitude;
        longitude = AppConfig.longitude;
        List<BusLineCollected> lineCollecteds = BusDataManager
                .getCollectedByCity(databaseHelper, "0575");
        List<FavoritesEntity> favoritesEntities = new ArrayList<>();
        // only favorites within 2000 of the current position are requested
        for (int i = 0; i < lineCollecteds.size(); i++) {
            // The distance arguments are the current longitude and latitude, then the favorite's
            // getJingdu and getWeidu. A favorite at exactly 2000 is still included.
            if (LocationUtil.getDistance(longitude, latitude,
                    lineCollecteds.get(i).getJingdu(),
                    lineCollecteds.get(i).getWeidu()) <= 2000) {
                favoritesEntities.add(new FavoritesEntity(lineCollecteds.get(i).getLineId(),
                        lineCollecteds.get(i).getStopId()));
            }
        }
        ApiCallback apiCallback = new ApiCallback(context, true) {

            @Override
            protected void onErrorDetail(NetResponseError error,
                                         String errorMessage) {
                super.onErrorDetail(error, errorMessage);
                Message message;
                // On failure the adapter keeps its previous data. Code 5 is sent if that data
                // still has rows, otherwise code 6.
                if (adapter.getmData() != null && adapter.getmData().size() > 0) {
                    message = new Message();
                    message.what = 5;
                } else {
                    message = new Message();
                    message.what = 6;
                }
                handler.sendMessage(message);

                adapter.onReset();
                adapter.notifyDataSetChanged();
                // The hook runs last on both the error path and the success path.
                onLoadFinished();
            }

            @Override
            public void onSuccess(NetResponseResult response) {
                try {
                    // The request position is passed to the parser together with the returned
                    // array.
                    List<Nearby> nearbyList = parseNearby(response.getDataArray());
                    adapter.setmData(nearbyList);
                    Message message;
                    if (adapter.getmData() != null
                            && adapter.getmData().size() > 0) {
                        message = new Message();
                        message.what = 5;
                        handler.sendMessage(message);
                    } else {
                        message = new Message();
                        message.what = 6;
                        handler.sendMessage(message);
                    }
                    adapter.onReset();
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // On a parse error the adapter keeps its old data and no code is sent, but
                    // onLoadFinished below still runs.
                    e.printStackTrace();
                }
                onLoadFinished();
            }
        };

        // The request is sent even when no favorite is close enough; the favorites list is then
        // empty.
        BusApiManager.getInstance().requestNearby(longitude, latitude, favoritesEntities, apiCallback);

    }

    protected List<Nearby> parseNearby(JSONArray array)
            throws JSONException {
        // Subclasses can override this to change how the reply array becomes rows.
        return NetResponseParser.parseNearby(array, longitude, latitude);
    }

    protected void onLoadFinished() {

    }

    public void loadNearby() {
        // A coordinate sum of zero is read as "no position". Values that cancel out, such as 10
        // and -10, also take this branch.
        if (AppConfig.longitude + AppConfig.latitude == 0) {
            // no position known yet: ask the location service for one
            if (showHint) {
                // This message keeps the default what of 0 and is sent only while showHint is
                // true.
                Message message = new Message();
                handler.sendMessage(message);
            }
            Intent intent = new Intent(context.getApplicationContext(),
                    LocationService.class);
            intent.putExtra("type", "nearby");
            // This branch only starts the service, so a later loadNearby call is needed to fetch.
            context.startService(intent);
        } else {
            latitude = AppConfig.latitude;
            longitude = AppConfig.longitude;
            fetchNearby();
        }
    }
}
