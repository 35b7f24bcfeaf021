/*
 * Cancels the alarm that targets a given service class by rebuilding a matching PendingIntent with
 * the same action and request code 0.
 */
package com.zt.publicmodule.core.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * Alarm工具类，用于关闭Alarm
 */
public class AlarmUtil {
	
	public static void cancelArrivalService(Context context, Class<?> cls) {
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, cls);
		i.setAction("com.edcsc.wbus.ArrivalService.action");
		// The alarm is found only if this intent matches the scheduled one in component, action
		// and request code.
		PendingIntent sender = PendingIntent.getService(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// 取消到站服务的定时任务
		alarm.cancel(sender);
	}

}
