/*
 * Fills a pull-to-refresh list of collected bus lines. It first shows the rows stored in the local
 * database, then asks the server for live stop counts for each line and stop pair and copies them
 * onto the matching rows. The row list is the adapter's own, so it is cleared and refilled in
 * place rather than replaced. Progress goes to the handler as integer codes. Every path ends by
 * redrawing the adapter and calling stopRefreshing.
 */
package com.fenvolin.bus.homemodule.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenvolin.bus.homemodule.adapter.FavoriteLineAdapter;
import com.fenvolin.bus.homemodule.core.net.BusApiManager;
import com.fenvolin.bus.homemodule.core.net.bean.FavoritesEntity;
import com.zt.publicmodule.core.database.BusDataManager;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.net.ApiCallback;
import com.zt.publicmodule.core.net.NetResponseError;
import com.zt.publicmodule.core.net.NetResponseParser;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.widget.XListView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CollectedBusLoader {

	private XListView listView;
	private Context context;
	private FavoriteLineAdapter adapter;
	public Handler handler;
	private DatabaseHelper databaseHelper;
	private final int pageSize = 20;
	private int pageIndex = 0;
	private int offset = 0;
	/**
	 * The constructor replaces this with the adapter's list, so every change made here changes
	 * what the adapter shows.
	 */
	private List<BusLineCollected> collectedLines = new ArrayList<>();
	private List<BusLineCollected> fetchedLines = new ArrayList<>();
	private boolean autoRefresh = true;

	public CollectedBusLoader(Context context, XListView listView, FavoriteLineAdapter adapter,
							  Handler handler, DatabaseHelper databaseHelper) {
		this.context = context;
		this.handler = handler;
		this.databaseHelper = databaseHelper;
		this.adapter = adapter;
		collectedLines = adapter.getCollectedLines();
		this.listView = listView;
		this.listView.setPullLoadEnable(pullLoadEnabled);
	}

	/**
	 * Ends both the pull-to-refresh and the load-more states of the list, and applies the
	 * pull-load setting again. Both callbacks and the no-favorites branch call it as their last
	 * step.
	 */
	public void stopRefreshing() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setPullLoadEnable(pullLoadEnabled);
	}

	private boolean pullLoadEnabled;

	public void loadCollected(int currentPageIndex) {
		fetchedLines = BusDataManager.getAllCollected(databaseHelper);
		// The list is cleared and refilled instead of reassigned because the adapter holds this
		// same list object.
		collectedLines.clear();
		collectedLines.addAll(fetchedLines);
		if (collectedLines.size() > 0) {
			Message message = new Message();
			message.what = 5;
			// Code 5 is sent at once when stored rows exist. The server reply later sends 5 or 6
			// again after 200 ms.
			handler.sendMessage(message);
			adapter.notifyDataSetChanged();
		}
		ApiCallback apiCallback = new ApiCallback(context, true) {

			@Override
			protected void onErrorDetail(NetResponseError error,
					String errorMessage) {
				super.onErrorDetail(error, errorMessage);
				// The base class handles the error first, and a toast is shown only for a
				// non-empty message.
				if (errorMessage != null && !errorMessage.equals("")) {
					Toast.makeText(CollectedBusLoader.this.context, errorMessage, Toast.LENGTH_SHORT)
							.show();
				}
				adapter.notifyDataSetChanged();
				stopRefreshing();
			}

			@Override
			protected void onSuccess(NetResponseResult response) {
				try {
					List<BusLineCollected> busLines = NetResponseParser
							.parseCollectedLines(response.getDataArray());
					// A missing or empty server list sends code 6 and leaves the stored stop
					// counts unchanged.
					if (busLines != null && busLines.size() > 0) {
						Message message = new Message();
						message.what = 5;
						handler.sendMessageDelayed(message, 200);
						// copy the live stop counts onto the matching local favorites
						for (int i = 0; i < collectedLines.size(); i++) {
							BusLineCollected favorite = collectedLines.get(i);
							for (BusLineCollected liveLine : busLines) {
								// A row is updated only when both its line id and its stop id
								// match. If several live entries match, the last one wins. For
								// example, favorite (L1, S3) with live entry (L1, S3, stopNum 4)
								// ends with stopNum 4.
								if (favorite.getLineId().equals(liveLine.getLineId())
										&& favorite.getStopId().equals(
												liveLine.getStopId())) {
									collectedLines.get(i).setStopNum(
											liveLine.getStopNum());
								}
							}
						}
					} else {
						Message message = new Message();
						message.what = 6;
						handler.sendMessageDelayed(message, 200);
					}
				} catch (Exception e) {
					// Parse failures are only printed, so the adapter redraw and stopRefreshing
					// below still run.
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				stopRefreshing();
			}
		};

		// Built from fetchedLines, which holds the same rows as collectedLines at this point.
		List<FavoritesEntity> favoritesEntities = new ArrayList<>();
		for (int i = 0; i < fetchedLines.size(); i++) {
			favoritesEntities.add(new FavoritesEntity(
					fetchedLines.get(i).getLineId(), fetchedLines.get(i).getStopId()));
		}
		// With no stored favorites no request is made, so no callback runs and the refresh is
		// ended here instead.
		if (favoritesEntities.size() > 0) {
			BusApiManager.getInstance().requestFavorites(favoritesEntities, apiCallback);
		} else {
			Message message = new Message();
			message.what = 6;
			handler.sendMessage(message);
			adapter.notifyDataSetChanged();
			stopRefreshing();
		}
	}

	public void reload() {
		// A reload is a full load from the database and the server.
		loadCollected(1);
	}
}
