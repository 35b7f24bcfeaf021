/*
 * Loads collected bus lines from the database into the favorites adapter and redraws it at once.
 * It shows a footer view when there are none and posts a completion event on the EventBus. It then
 * requests live stop counts for the stored line and stop pairs and copies each one onto the
 * matching row. Outcomes reach the handler as codes 5, 6 or 7, and the server-driven codes are
 * delayed 200 ms.
 */
package com.fenvolin.bus.homemodule.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.JalrodexFavoriteNewAdapter;
import com.fenvolin.bus.homemodule.core.net.BusApiManager;
import com.fenvolin.bus.homemodule.core.net.bean.FavoritesEntity;
import com.zt.publicmodule.core.database.BusDataManager;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.ClientEvent;
import com.zt.publicmodule.core.net.ApiCallback;
import com.zt.publicmodule.core.net.NetResponseError;
import com.zt.publicmodule.core.net.NetResponseParser;
import com.zt.publicmodule.core.net.NetResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FavoriteListLoader {

    private Context context;
    public Handler handler;
    private DatabaseHelper databaseHelper;
    private JalrodexFavoriteNewAdapter adapter;
    private List<BusLineCollected> favorites = new ArrayList<>();
    /**
     * Inflated once in the constructor with no parent. loadFavorites then removes it from the
     * adapter or sets it, depending on whether stored rows exist.
     */
    private View footerView;

    public FavoriteListLoader(Context context,
                              JalrodexFavoriteNewAdapter adapter, Handler handler,
                              DatabaseHelper databaseHelper) {
        this.context = context;
        this.handler = handler;
        this.databaseHelper = databaseHelper;
        this.adapter = adapter;
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_recycleview_footer, null, false);
    }

    public void loadFavorites() {
        favorites = BusDataManager.getAllCollected(databaseHelper);
        adapter.setmData(favorites);
        // The adapter is redrawn before the request, so stored rows appear before the server
        // replies.
        adapter.notifyDataSetChanged();
        if (adapter.getmData().size() > 0) {
            adapter.removeFooterView();
            Message message = new Message();
            message.what = 5;
            handler.sendMessage(message);

            // The event carries true when stored rows exist and false otherwise. It is posted
            // before the request, so it reflects only the database result, not the server reply.
            EventBus.getDefault().post(new ClientEvent("refresh_home_fragment_complete", true));
        } else {
            // With no stored rows the footer is set, and a later load that finds rows removes it
            // again.
            adapter.setFooterView(footerView);
            EventBus.getDefault().post(new ClientEvent("refresh_home_fragment_complete", false));
        }

        ApiCallback apiCallback = new ApiCallback(context, true) {

            @Override
            protected void onErrorDetail(NetResponseError error,
                                         String errorMessage) {
                super.onErrorDetail(error, errorMessage);
                // A toast appears only for a non-empty message, after the base class has handled
                // the error.
                if (errorMessage != null && !errorMessage.equals("")) {
                    Toast.makeText(FavoriteListLoader.this.context, errorMessage, Toast.LENGTH_SHORT)
                            .show();
                }
                Message message = new Message();
                message.what = 6;
                // An error sends code 6 regardless of stored rows, and it does not redraw, so the
                // stored rows stay on screen.
                handler.sendMessageDelayed(message, 200);
            }

            @Override
            protected void onSuccess(NetResponseResult response) {
                try {
                    List<BusLineCollected> busLines = NetResponseParser
                            .parseCollectedLines(response.getDataArray());
                    if (busLines != null && busLines.size() > 0) {
                        for (int i = 0; i < adapter.getmData().size(); i++) {
                            BusLineCollected favorite = adapter.getmData().get(i);
                            for (BusLineCollected liveLine : busLines) {
                                // A row takes the live stop count only when both ids match. For
                                // example, favorite (L1, S3) and live entry (L1, S3, stopNum 2)
                                // give stopNum 2, and a later duplicate match overwrites it.
                                if (favorite.getLineId().equals(liveLine.getLineId())
                                        && favorite.getStopId().equals(
                                        liveLine.getStopId())) {
                                    adapter.getmData().get(i)
                                            .setStopNum(liveLine.getStopNum());
                                }
                            }
                        }
                        Message message = new Message();
                        message.what = 5;
                        handler.sendMessageDelayed(message, 200);
                    } else {
                        Message message = new Message();
                        message.what = 6;
                        handler.sendMessageDelayed(message, 200);
                    }
                } catch (Exception e) {
                    // A parse failure sends no code, but the redraw below still runs.
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        };
        // Built from favorites, the same list just handed to the adapter.
        List<FavoritesEntity> favoritesEntities = new ArrayList<>();
        for (int i = 0; i < favorites.size(); i++) {
            favoritesEntities.add(new FavoritesEntity(favorites.get(i).getLineId(),
                    favorites.get(i).getStopId()));
        }
        if (favoritesEntities.size() > 0) {
            BusApiManager.getInstance().requestFavorites(favoritesEntities, apiCallback);
        } else {
            // With nothing stored no request is made, and code 7 is sent after 200 ms instead.
            Message message = new Message();
            message.what = 7;
            handler.sendMessageDelayed(message, 200);
        }
    }

    public void refresh() {
        // A refresh repeats the whole load, including the footer check and the EventBus event.
        loadFavorites();
    }
}
