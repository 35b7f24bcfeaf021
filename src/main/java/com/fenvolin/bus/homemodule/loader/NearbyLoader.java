/*
 * Loads nearby bus lines into a JalrodexNearByNewAdapter and manages its footer. Without a stored
 * location fix, loadNearby starts LocationService and shows a message; otherwise requestNearby
 * sends the position and close saved favorites through BusApiManager. After an error or a reply
 * that parses, the callback updates the adapter and footer, posts a refresh_home_fragment_complete
 * ClientEvent and notifies the listener; onLoadComplete runs after every reply.
 */
package com.fenvolin.bus.homemodule.loader;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.JalrodexNearByNewAdapter;
import com.fenvolin.bus.homemodule.core.net.BusApiManager;
import com.fenvolin.bus.homemodule.core.net.bean.FavoritesEntity;
import com.fenvolin.bus.homemodule.service.LocationService;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.database.BusDataManager;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.ClientEvent;
import com.zt.publicmodule.core.model.Nearby;
import com.zt.publicmodule.core.net.ApiCallback;
import com.zt.publicmodule.core.net.NetResponseError;
import com.zt.publicmodule.core.net.NetResponseParser;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.LocationUtil;
import com.zt.publicmodule.core.util.UserPreferences;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class NearbyLoader {

    private OnLoadFinishedListener listener;

    public interface OnLoadFinishedListener {
        void onFinished();
    }

    private Context context;
    private View footerView;
    private TextView loadText;
    private DatabaseHelper databaseHelper;

    /**
     * The footer view is inflated once here, without a parent, and reused for every later footer
     * update.
     */
    public NearbyLoader(Context context, JalrodexNearByNewAdapter mAdapter, DatabaseHelper databaseHelper,OnLoadFinishedListener listener) {
        this.databaseHelper = databaseHelper;
        this.context = context;
        this.adapter = mAdapter;
        this.listener = listener;
        footerView  = LayoutInflater.from(context).inflate(R.layout.layout_recycleview_footer,null, false);
        loadText = (TextView)footerView.findViewById(R.id.load_text);
    }

    private void showFooterEmpty(boolean empty) {
        showFooter(empty,context.getString(R.string.nearby_bus_no_data));
    }

    /**
     * Despite the parameter name, true removes the footer and false attaches it with the message;
     * the same flag goes into the posted event, and the listener, when set, is called every time.
     */
    private void showFooter(boolean empty,String message) {
        loadText.setText(message);
        if(empty){
            adapter.removeFooterView();
        }else{
            adapter.setFooterView(footerView);
        }
        EventBus.getDefault().post(new ClientEvent("refresh_home_fragment_complete", empty));
        if(listener!=null){
            listener.onFinished();
        }
    }



    private JalrodexNearByNewAdapter adapter;

    public double longitude;
    public double latitude;

    private void requestNearby() {
        // Coordinates are re-read from AppConfig so the favorite filter, the request and
        // parseNearby all use one position.
        longitude = AppConfig.longitude;
        latitude = AppConfig.latitude;
        // Only collected lines stored under the fixed city key "0575" are considered.
        List<BusLineCollected> busLineList = BusDataManager.getCollectedByCity(databaseHelper,"0575");
        List<FavoritesEntity> favorites = new ArrayList<>();
        for(int i = 0; i < busLineList.size(); i++){    //将距离大于2000的收藏站点剔除在外
            // Stops within 2000 by LocationUtil.getDistance are kept: one at 1500 is sent, one at
            // 2500 is not, and an empty result means no favorites are sent.
            if(LocationUtil.getDistance(longitude, latitude, busLineList.get(i).getJingdu(), busLineList.get(i).getWeidu()) <= 2000){
                FavoritesEntity entity = new FavoritesEntity(busLineList.get(i).getLineId(), busLineList.get(i).getStopId());
                favorites.add(entity);
            }
        }

        ApiCallback callback = new ApiCallback(context,true){
            @Override
            protected void onErrorDetail(NetResponseError error, String msg) {
                super.onErrorDetail(error, msg);
                // On error, rows already shown stay and the footer is removed; with no rows the
                // no-data footer is shown instead.
                if(adapter.getmData()!=null&&adapter.getmData().size() > 0){
                    Message message = new Message();
                    message.what = 5;
                    showFooterEmpty(true);
                }else{
                    Message message = new Message();
                    message.what = 6;
                    showFooterEmpty(false);
                }
                adapter.findLastLineIndex();
                adapter.notifyDataSetChanged();
                onLoadComplete();
            }

            @Override
            public void onSuccess(NetResponseResult result) {
                try {
                    // The new list replaces the adapter data; if parsing throws, the adapter and
                    // footer keep their state and only onLoadComplete below still runs.
                    List<Nearby> nearbyList = parseNearby(result.getDataArray());
                    adapter.setmData(nearbyList);
                    if(adapter.getmData()!=null&&adapter.getmData().size() > 0){
                        Message message = new Message();
                        message.what = 5;
                        showFooterEmpty(true);
                    }else{
                        Message message = new Message();
                        message.what = 6;
                        showFooterEmpty(false);
                    }
                    adapter.findLastLineIndex();
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onLoadComplete();



            }
        };
        BusApiManager.getInstance().requestNearby(longitude, latitude,favorites,callback);
    }

    /**
     * Protected so subclasses can change parsing; it reads the longitude and latitude fields,
     * which requestNearby sets before the request is sent.
     */
    protected List<Nearby> parseNearby(JSONArray dataArray) throws JSONException{
        return NetResponseParser.parseNearby(dataArray, longitude, latitude);
    }

    public void loadNearby() {
        // A zero sum of the stored coordinates is taken as no location fix yet; the service is
        // started with type "nearby" and no request is sent.
        if((AppConfig.longitude + AppConfig.latitude) == 0){
            Intent intent = new Intent(context.getApplicationContext(), LocationService.class);
            intent.putExtra("type","nearby");
            context.startService(intent);
            // The isAsLocationCity preference picks the text: true shows location_fail, false
            // shows location_other_city.
            String msg = UserPreferences.getInstance()
                    .isAsLocationCity()? context.getString(R.string.location_fail):context.getString(R.string.location_other_city);
            showFooter(false,msg);
            return;
        }
        longitude = AppConfig.longitude;
        latitude = AppConfig.latitude;
        requestNearby();
    }

    /**
     * Empty hook run after every error and every success reply, including one that fails to parse;
     * subclasses override it.
     */
    protected void onLoadComplete(){

    }

}
