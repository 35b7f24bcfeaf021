/*
 * Builds a list of audio entries from MediaStore: internal audio first, sorted by id, then
 * external audio sorted by localized display name. Each cursor row is copied into a RingEneity,
 * with isInnerRing set to "1" for internal rows and "0" for external ones. Rows accumulate in a
 * static list that getRingtoneList resets, so queryInternalRingtones must run only after that
 * reset.
 */
package com.zt.publicmodule.core.util;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.zt.publicmodule.core.model.RingEneity;

import java.util.ArrayList;
import java.util.List;

public class RingtoneUtil {

	/**
	 * This static list is replaced with a new one at the start of each call to getRingtoneList.
	 */
	private static List<RingEneity> ringtones = new ArrayList<RingEneity>();

	/**
	 * The type is passed straight to RingtoneManager.getDefaultUri, e.g.
	 * RingtoneManager.TYPE_RINGTONE; context is not used.
	 */
	public static String getDefaultRingtoneUri(Context context, int type) {
		return RingtoneManager.getDefaultUri(type).toString();
	}

	public static List<RingEneity> getRingtoneList(Context context) {
		// Projection shared by both queries; every column name read back below must be in it.
		String[] columns = new String[] { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.MIME_TYPE,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.DURATION };

		ringtones = new ArrayList<RingEneity>();
		// Internal rows are added before the external query so they lead the list.
		queryInternalRingtones(columns, context);
		// 外部铃声
		 Uri urlexternal = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		try {
			Cursor cpexternal = context.getContentResolver().query(
					urlexternal, columns, null, null,
					MediaStore.Audio.Media.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
			// A null external cursor makes the method return null, dropping internal rows already
			// collected, so callers must handle null.
			if (cpexternal == null)
				return null;
			while (cpexternal.moveToNext()) {
				RingEneity ring = new RingEneity();
				ring.setDisplayName(cpexternal.getString(cpexternal.getColumnIndex("_display_name")));
				ring.setAlbum(cpexternal.getString(cpexternal.getColumnIndex("album")));
				ring.setAlbumId(cpexternal.getString(cpexternal.getColumnIndex("album_id")));
				ring.setArtist(cpexternal.getString(cpexternal.getColumnIndex("artist")));
				ring.setData(cpexternal.getString(cpexternal.getColumnIndex("_data")));
				ring.setDuration(cpexternal.getString(cpexternal.getColumnIndex("duration")));
				ring.setType(cpexternal.getString(cpexternal.getColumnIndex("mime_type")));
				ring.setTitle(cpexternal.getString(cpexternal.getColumnIndex("title")));
				// Every external row gets the id "-99" instead of its _id, so id alone does not
				// tell external entries apart.
				ring.setId("-99");
				ring.setIsInnerRing("0");
				ringtones.add(ring);
			}
			cpexternal.close();
		} catch (Exception e) {
			// An exception from the query or any row is printed, and the rows collected up to that
			// point are returned.
			e.printStackTrace();
		}
		return ringtones;
	}

	/**
	 * 获取系统提供的默认铃声
	 * @param columns
	 * @param context
     */
	private static void queryInternalRingtones(String[] columns,
			Context context) {
		// 系统内部铃声

		 Uri urlinternal = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		// Unlike the external query, this one is not inside a try, so its exceptions reach
		// getRingtoneList's caller.
		Cursor cpinternal = context.getContentResolver().query(urlinternal,
				columns, null, null, MediaStore.Audio.Media._ID + " asc");

		// A null cursor adds nothing; the external query still runs.
		if (cpinternal == null)
			return;

		while (cpinternal.moveToNext()) {
			RingEneity ring = new RingEneity();
			ring.setDisplayName(cpinternal.getString(cpinternal.getColumnIndex("_display_name")));
			ring.setAlbum(cpinternal.getString(cpinternal.getColumnIndex("album")));
			ring.setAlbumId(cpinternal.getString(cpinternal.getColumnIndex("album_id")));
			ring.setArtist(cpinternal.getString(cpinternal.getColumnIndex("artist")));
			ring.setData(cpinternal.getString(cpinternal.getColumnIndex("_data")));
			ring.setDuration(cpinternal.getString(cpinternal.getColumnIndex("duration")));
			ring.setType(cpinternal.getString(cpinternal.getColumnIndex("mime_type")));
			ring.setTitle(cpinternal.getString(cpinternal.getColumnIndex("title")));
			ring.setId(cpinternal.getString(cpinternal.getColumnIndex("_id")));
			ring.setIsInnerRing("1");
			ringtones.add(ring);
		}
		cpinternal.close();
	}
}
