/*
 * Loads the user's collected bus lines from the database into a favorites adapter, then requests
 * live stop counts for each line and stop pair and copies them onto the matching rows. Results
 * reach the handler as integer codes. Code 5 is sent when stored rows exist and on a non-empty
 * server reply. Code 6 is sent on an error or an empty reply. Code 7 is sent when nothing is
 * stored, in which case no request is made. Unlike CollectedBusLoader, it has no list view to
 * stop.
 */
package com.fenvolin.bus.homemodule.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenvolin.bus.homemodule.adapter.JalrodexBusFavoriteAdapter;
import com.fenvolin.bus.homemodule.core.net.BusApiManager;
import com.fenvolin.bus.homemodule.core.net.bean.FavoritesEntity;
import com.zt.publicmodule.core.database.BusDataManager;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.net.ApiCallback;
import com.zt.publicmodule.core.net.NetResponseError;
import com.zt.publicmodule.core.net.NetResponseParser;
import com.zt.publicmodule.core.net.NetResponseResult;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FavoriteLineLoader {

	private Context context;
	public Handler handler;
	private DatabaseHelper databaseHelper;
	private JalrodexBusFavoriteAdapter adapter;
	private List<BusLineCollected> favorites = new ArrayList<>();

	public FavoriteLineLoader(Context context,
							  JalrodexBusFavoriteAdapter adapter, Handler handler,
							  DatabaseHelper databaseHelper) {
		this.context = context;
		this.handler = handler;
		this.databaseHelper = databaseHelper;
		this.adapter = adapter;
	}

	public void loadFavorites() {
		favorites = BusDataManager.getAllCollected(databaseHelper);
		// onSuccess later reads and edits rows through adapter.getmData(), not through favorites.
		adapter.setmData(favorites);
		if (adapter.getmData().size() > 0) {
			Message message = new Message();
			message.what = 5;
			handler.sendMessage(message);
		}

		ApiCallback apiCallback = new ApiCallback(context, true) {

			@Override
			protected void onErrorDetail(NetResponseError error,
					String errorMessage) {
				super.onErrorDetail(error, errorMessage);
				if (errorMessage != null && !errorMessage.equals("")) {
					Toast.makeText(FavoriteLineLoader.this.context, errorMessage, Toast.LENGTH_SHORT)
							.show();
				}
				// An error always sends code 6 after 200 ms, whether or not stored rows are shown.
				// The adapter is not redrawn on this path.
				Message message = new Message();
				message.what = 6;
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
								// Only a row whose line id and stop id both match takes the live
								// stop count. With duplicate matches, the last one wins.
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
					e.printStackTrace();
				}
				// This also runs after a parse failure, so the stored rows are redrawn with their
				// previous counts.
				adapter.notifyDataSetChanged();
			}
		};
		List<FavoritesEntity> favoritesEntities = new ArrayList<>();
		for (int i = 0; i < favorites.size(); i++) {
			favoritesEntities.add(new FavoritesEntity(favorites.get(i).getLineId(),
					favorites.get(i).getStopId()));
		}
		if (favoritesEntities.size() > 0) {
			BusApiManager.getInstance().requestFavorites(favoritesEntities, apiCallback);
		} else {
			// With no stored favorites, code 7 is sent after the same 200 ms delay as the server
			// outcomes.
			Message message = new Message();
			message.what = 7;
			handler.sendMessageDelayed(message, 200);
		}
	}

	public void refresh() {
		// A refresh repeats the full database load and server request.
		loadFavorites();
	}
}
