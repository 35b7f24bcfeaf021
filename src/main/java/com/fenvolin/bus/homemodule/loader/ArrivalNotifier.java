/*
 * Builds and posts a system notification saying that a collected bus line is about to reach, or
 * has reached, the user's stop. The title is taken from the line id and the text from
 * buildContentText. Tapping the notification opens the class named by the app id. Each post also
 * vibrates and plays a sound, and it uses a random notification id.
 */
package com.fenvolin.bus.homemodule.loader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvolin.bus.homemodule.R;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.util.AlertUtil;
import com.zt.publicmodule.core.widget.CustomeNotification;

import java.util.Random;

public class ArrivalNotifier {

	public static void showArrivalNotification(Context context,
			BusLineCollected busLineCollected, int arrivalType) {
		Notification.Builder builder = new Notification.Builder(context);
		Intent intent = new Intent();
		intent.setClassName(context, AppContext.getInstance().getAppInfo().getAppId());
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		if (!TextUtils.isEmpty(busLineCollected.getLineId())) {
			// The title is the second dash-separated part of the line id: for example, "12-K1-up"
			// gives "K1". An id with no dash, or with an empty second part, leaves the title
			// unset.
			String line[] = busLineCollected.getLineId().split("-");
			if (line != null && line.length >= 2
					&& !TextUtils.isEmpty(line[1])) {
				builder.setContentTitle(line[1]);
			}
		}
		builder.setContentText(buildContentText(busLineCollected, arrivalType));
		builder.setSmallIcon(R.drawable.ic_launcher);

		builder.setContentIntent(pendingIntent);
		AlertUtil.vibrate(context);
		AlertUtil.playSound(context);

		Notification notification = builder.getNotification();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Ids are drawn from 0 to 999, so most posts stay separate, while two posts with the same
		// id replace one another.
		notificationManager
				.notify(new Random().nextInt(1000), notification);
	}

	private static String buildContentText(BusLineCollected busLineCollected,
			int arrivalType) {
		StringBuilder sb = new StringBuilder();
		sb.append(busLineCollected.getCurrentStopName());
		// Count of stops early; 0 adds nothing. For example stop name "X", 2 and ARRIVAL_AT_ONCE
		// give "X提前2站即将到站".
		int earlierStops = busLineCollected.getEarilierStop();
		if (earlierStops != 0) {
			sb.append("提前").append(earlierStops);
		}
		// ARRIVAL_AT_ONCE: bus about to arrive, ARRIVALED: bus arrived
		switch (arrivalType) {
		case CustomeNotification.ARRIVAL_AT_ONCE:
			sb.append("站即将到站");
			break;
		case CustomeNotification.ARRIVALED:
			sb.append("站到了");
			break;
		}
		// Any arrivalType other than the two cases gives only the stop name and the early-stop
		// count.
		return sb.toString();
	}
}
