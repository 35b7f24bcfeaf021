/*
 * Loads nearby bus information into an XListView backed by a BaseListAdapter. It works on the
 * adapter's own item list, clearing and refilling it in place. loadNearby starts LocationService
 * when no position is stored. Otherwise it fetches with the stored coordinates and sends the
 * server the favorites for "0575" that lie within the distance limit. Both callbacks report code 5
 * or 6 to the handler, redraw the adapter and finish with stopListRefresh.
 */
package com.fenvolin.bus.homemodule.loader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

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
import com.zt.publicmodule.core.ui.common.BaseListAdapter;
import com.zt.publicmodule.core.util.LocationUtil;
import com.zt.publicmodule.core.widget.DialogWaiting;
import com.zt.publicmodule.core.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@Deprecated
public class NearbyStopLoader {

	private Context context;
	BaseListAdapter<Nearby> adapter;
	private DatabaseHelper databaseHelper;
	public Handler handler;
	XListView listView;
	/**
	 * This is the adapter's item list, taken in the constructor. onSuccess clears and refills it
	 * rather than replacing it, so the adapter sees the new rows.
	 */
	List<Nearby> nearbyList;
	public double longitude;
	public double latitude;
	protected final int pageSize = 10;
	private boolean firstLoadPending = true;
	private boolean alertEnabled = true;
	protected final int startIndex = 0;

	public NearbyStopLoader(Context context, XListView listView,
							BaseListAdapter<Nearby> adapter, Handler handler,
							DatabaseHelper databaseHelper) {
		this.handler = handler;
		this.databaseHelper = databaseHelper;
		this.context = context;
		this.adapter = adapter;
		this.listView = listView;
		nearbyList = adapter.getItems();
		waitingDialog = DialogWaiting.build(context);
	}

	DialogWaiting waitingDialog = null;

	private void fetchNearby(int currentPageIndex) {
		// The coordinates are read again at fetch time, so the request uses the latest stored
		// position.
		latitude = AppConfig.latitude;
		longitude = AppConfig.longitude;
		List<BusLineCollected> lineCollecteds = BusDataManager
				.getCollectedByCity(databaseHelper, "0575");
		List<FavoritesEntity> favoritesEntities = new ArrayList<>();
		// only favorites within 2000 of the current position are requested
		for (int i = 0; i < lineCollecteds.size(); i++) {
			// Favorite coordinates are passed as getJingdu then getWeidu, after longitude and
			// latitude of the current position.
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
				// On an error the previous rows stay. Code 5 is sent if any remain, otherwise code
				// 6.
				if (nearbyList != null && nearbyList.size() > 0) {
					message = new Message();
					message.what = 5;
				} else {
					message = new Message();
					message.what = 6;
				}
				handler.sendMessage(message);

				adapter.onReset();
				adapter.notifyDataSetChanged();
				stopListRefresh();
			}

			@Override
			public void onSuccess(NetResponseResult response) {
				try {
					List<Nearby> nearbyList = parseNearby(response.getDataArray());
					// The local nearbyList shadows the field, so the field has to be reached
					// through NearbyStopLoader.this.
					NearbyStopLoader.this.nearbyList.clear();
					NearbyStopLoader.this.nearbyList.addAll(nearbyList);
					Message message;
					if (NearbyStopLoader.this.nearbyList != null
							&& NearbyStopLoader.this.nearbyList.size() > 0) {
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
					// A parse error happens before the clear, so the old rows stay and no code is
					// sent. The list refresh is still stopped below.
					e.printStackTrace();
				}
				stopListRefresh();
			}
		};

		// The request is sent even when no favorite is within range, with an empty favorites list.
		BusApiManager.getInstance().requestNearby(longitude, latitude, favoritesEntities, apiCallback);

	}

	protected List<Nearby> parseNearby(JSONArray array)
			throws JSONException {
		return NetResponseParser.parseNearby(array, longitude, latitude);
	}

	/**
	 * Ends both list animations. Both callbacks call it as their last step, so an override can add
	 * work there.
	 */
	protected void stopListRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	public void loadNearby(int currentPageIndex) {
		// A coordinate sum of zero is read as "no position". Values that cancel out, such as 10
		// and -10, also take this branch.
		if (AppConfig.longitude + AppConfig.latitude == 0) {
			// no position known yet: ask the location service for one
			if (firstLoadPending) {
				// This message keeps the default what of 0 and is sent only while firstLoadPending
				// is true.
				Message message = new Message();
				handler.sendMessage(message);
			}
			Intent intent = new Intent(context.getApplicationContext(),
					LocationService.class);
			intent.putExtra("type", "nearby");
			// This call only starts the service and fetches nothing, so loadNearby must be called
			// again to fetch.
			context.startService(intent);
		} else {
			latitude = AppConfig.latitude;
			longitude = AppConfig.longitude;
			fetchNearby(currentPageIndex);
		}
	}
}
