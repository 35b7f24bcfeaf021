/*
 * Notification subclass whose context constructor builds and immediately posts a bus arrival alert
 * for a collected line. It always uses id 1, so each alert replaces the one before. Sound,
 * vibration and text are first set on this object, then copied into a Builder, which produces the
 * notification that is actually posted. Tapping it opens the class named by the app id.
 */
package com.zt.publicmodule.core.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;

import com.zt.publicmodule.R;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.model.BusLineCollected;

public class CustomeNotification extends Notification {

	public final static int ARRIVALED = 10105;
	public final static int ARRIVAL_AT_ONCE = 10100;

	public CustomeNotification() {
		super();

	}

	public CustomeNotification(Parcel in) {
		super(in);
	}

	public CustomeNotification(Context context, BusLineCollected busLineCollected, int busArrivedType) {

		this.icon = R.drawable.ic_launcher;
		this.when = System.currentTimeMillis();
		this.tickerText = busLineCollected.getBusLine().getLineName();
		// The value "1" selects a ringtone in internal media storage by its id. Otherwise a
		// non-null sound path is parsed as a URI; with neither, sound stays null.
		if (busLineCollected.getIsInnerRing() != null && busLineCollected.getIsInnerRing().equals("1")) {
			sound = Uri.withAppendedPath(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
					busLineCollected.getRingId());
		} else {
			if (busLineCollected.getSoundPath() != null)
				sound = Uri.parse(busLineCollected.getSoundPath());
		}
		// 判断是否要震动
		if (busLineCollected.getVibrationCounts() == 0) {

			// The pattern is wait, vibrate, pause, vibrate in milliseconds: start at once, vibrate
			// 300000 ms, pause 100, then vibrate again. Counts other than 0 or 1 leave vibrate
			// null.
			vibrate = new long[] { 0, 300000, 100, 300000 };
		} else if (busLineCollected.getVibrationCounts() == 1) {

			vibrate = new long[] { 0, 60000 };
		}
		flags = FLAG_AUTO_CANCEL;
		
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Builder builder = new Notification.Builder(context);
		
		Intent nofiticationIntent =new Intent();
		nofiticationIntent.setClassName(context, AppContext.getInstance().getAppInfo().getAppId());
		
		PendingIntent contentItent = PendingIntent.getActivity(context, 0, nofiticationIntent, 0);
		
		builder.setContentTitle(busLineCollected.getBusLine().getLineName());
		builder.setContentText(descriptionRemind(busLineCollected, busArrivedType));
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentIntent(contentItent);
		builder.setSound(sound);
		builder.setVibrate(vibrate);
		Notification notification = builder.getNotification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		nm.notify(1, notification);
	}

	private String descriptionRemind(BusLineCollected collectedLine, int busArrivedType) {
		StringBuilder description = new StringBuilder();
		description.append(collectedLine.getCurrentStopName());
		// 判断提前半站还是一站
		int pre = collectedLine.getEarilierStop();
		if (pre != 0) {
			description.append("提前");
			description.append(pre);
		}
		// 设置描述：到站或提前到站
		if (busArrivedType == ARRIVAL_AT_ONCE) {
			description.append("站即将到站");
		} else if (busArrivedType == ARRIVALED) {
			description.append("站到了");
		}
		return description.toString();
	}

}
