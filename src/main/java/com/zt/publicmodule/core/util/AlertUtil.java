/*
 * Plays a notification sound and makes the device vibrate. playSound uses the ring path stored in
 * PreferenceStore and falls back to the bundled raw sound when no path is stored or the file
 * cannot be prepared.
 */
package com.zt.publicmodule.core.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.TextUtils;

import com.zt.publicmodule.R;

import java.io.IOException;

public class AlertUtil {
	
	public static long vibrateDuration = 300;

	public static long[] vibratePattern = new long[] { 30, 200, 50, 300 };
	
	public synchronized static void playSound(Context context) {
		MediaPlayer mp;
		if (!TextUtils.isEmpty(PreferenceStore.getRingPath())) {
			mp = new MediaPlayer();
			try {
				// The stored ring path holds comma-separated parts, and only the second part,
				// index 1, is the file path given to the player.
				mp.setDataSource(PreferenceStore.getRingPath().split(",")[1]);
				mp.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				mp.release();
				mp = MediaPlayer.create(context, R.raw.ms);
			}
		} else {
			mp = MediaPlayer.create(context, R.raw.ms);
		}
		// Players that are started are never released.
		mp.start();
	}
	public synchronized static void vibrate(Context context) {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(vibrateDuration);
	}
}
