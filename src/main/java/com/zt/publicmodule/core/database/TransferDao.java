/*
 * Stores and reads transfer search history in the SQLite table transhistory, one row per pair of
 * start and end position strings, each with coordinates, a query count and a last-query time
 * string. saveTransfer records a search: it calls exists, which scans all rows from queryAll, and
 * then either inserts a new row or calls updateQueryTimes, which reads the stored count through
 * queryByPositions and writes it back plus one. Every method is static and takes its database from
 * the caller, and each query closes its cursor in a finally block.
 */
package com.zt.publicmodule.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zt.publicmodule.core.model.Transfer;
import com.zt.publicmodule.core.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class TransferDao {

	/**
	 * 查询全部记录，按最后查询时间倒序
	 */
	public static List<Transfer> queryAll(DatabaseHelper databaseHelper) {
		// The list is created inside the try, so if reading a row throws, the rows read so far are
		// still returned; an exception from rawQuery itself is outside the try and reaches the
		// caller.
		List<Transfer> list = null;
		// lastQueryTime is a VARCHAR column, so this descending order is a text comparison and
		// follows time order only as far as the stored strings sort that way.
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(
				"select * from transhistory order by lastQueryTime desc", null);
		try {
			list = new ArrayList<Transfer>();
			while (cursor != null && cursor.moveToNext()) {
				Transfer transfer = new Transfer();
				transfer.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				transfer.setStartPosition(cursor.getString(cursor.getColumnIndex("startposition")));
				transfer.setStartLat(cursor.getDouble(cursor.getColumnIndex("startlat")));
				transfer.setStartLng(cursor.getDouble(cursor.getColumnIndex("startlng")));
				transfer.setEndPosition(cursor.getString(cursor.getColumnIndex("endposition")));
				transfer.setEndLat(cursor.getDouble(cursor.getColumnIndex("endlat")));
				transfer.setEndLng(cursor.getDouble(cursor.getColumnIndex("endlng")));
				transfer.setLastQueryTime(cursor.getString(cursor.getColumnIndex("lastQueryTime")));
				transfer.setQueryTimes(cursor.getInt(cursor.getColumnIndex("queryTimes")));
				list.add(transfer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 删除并重建表
	 */
	public static void recreateTable(SQLiteDatabase database) {
		// Dropping the table first discards all stored history, so the create that follows always
		// builds an empty table.
		database.execSQL("DROP TABLE IF EXISTS transhistory;");
		database.execSQL("CREATE TABLE IF NOT EXISTS transhistory (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "startposition VARCHAR,startlat DOUBLE,startlng DOUBLE,endposition VARCHAR,endlat DOUBLE,endlng DOUBLE,queryTimes INTEGER,lastQueryTime VARCHAR);");
	}

	/**
	 * 存储，已存在时更新查询次数
	 */
	public static void saveTransfer(DatabaseHelper databaseHelper, Transfer transfer) {
		// Rows are keyed by the two position strings rather than _id, so repeating a search
		// between the same places updates the existing row instead of adding another.
		boolean isExists = TransferDao.exists(databaseHelper, transfer);
		if(!isExists){
			ContentValues values = new ContentValues();
			// A new row takes queryTimes and lastQueryTime from the caller's Transfer as given,
			// whereas the update path computes both itself.
			values.put("startposition", transfer.getStartPosition());
			values.put("startlat", transfer.getStartLat());
			values.put("startlng", transfer.getStartLng());
			values.put("endposition", transfer.getEndPosition());
			values.put("endlat", transfer.getEndLat());
			values.put("endlng", transfer.getEndLng());
			values.put("queryTimes", transfer.getQueryTimes());
			values.put("lastQueryTime", transfer.getLastQueryTime());
			databaseHelper.getReadableDatabase().insert("transhistory", null, values);
		}else{
			TransferDao.updateQueryTimes(databaseHelper, transfer);
		}
	}
	
	/**
	 * 根据起始点和终点，查询记录
	 */
	public static Transfer queryByPositions(DatabaseHelper databaseHelper, Transfer transfer) {
		Transfer found = null;
		// Positions are bound as arguments, and only the first matching row is read; null is
		// returned when none matches.
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery("select * from transhistory where startposition=? and endposition=?",
						new String[] { transfer.getStartPosition(),transfer.getEndPosition()});
		try {
			if (cursor != null && cursor.moveToFirst()) {
				found = new Transfer();
				found.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				found.setStartPosition(cursor.getString(cursor.getColumnIndex("startposition")));
				found.setStartLat(cursor.getDouble(cursor.getColumnIndex("startlat")));
				found.setStartLng(cursor.getDouble(cursor.getColumnIndex("startlng")));
				found.setEndPosition(cursor.getString(cursor.getColumnIndex("endposition")));
				found.setEndLat(cursor.getDouble(cursor.getColumnIndex("endlat")));
				found.setEndLng(cursor.getDouble(cursor.getColumnIndex("endlng")));
				found.setLastQueryTime(cursor.getString(cursor.getColumnIndex("lastQueryTime")));
				found.setQueryTimes(cursor.getInt(cursor.getColumnIndex("queryTimes")));
	        }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return found;
	}

	/**
	 * 删除全部
	 */
	public static boolean deleteAll(DatabaseHelper databaseHelper) {
		// A null where clause deletes every row; the result is false when the table was already
		// empty.
		int delete = databaseHelper.getReadableDatabase().delete("transhistory", null, null);
		return delete > 0;
	}
	
	/**
	 * 查询判断是否存在
	 */
	public static boolean exists(DatabaseHelper databaseHelper, Transfer transfer) {
		// Matching uses exact, case-sensitive equals on both positions over every row, so a stored
		// A to B row matches A to B but not B to A.
		boolean flag = false;
		List<Transfer> list = queryAll(databaseHelper);
		if(list!=null){
			if(list.size() == 0){
				flag = false;
			}else{
				for (int i = 0; i < list.size(); i++) {
					Transfer item = list.get(i);
					String startPositionStr = item.getStartPosition();
					String endPositionStr = item.getEndPosition();
					if(startPositionStr.equals(transfer.getStartPosition())&&endPositionStr.equals(transfer.getEndPosition())){
						flag = true;
						break;
					}else{
						flag = false;
					}
				}
			}
		}
		return flag;
	}
	
	/**
	 * 修改次数
	 */
	public static void updateQueryTimes(DatabaseHelper databaseHelper, Transfer transfer) {
		try {
			// The stored row supplies the current count, so a queryTimes of 3 is written back as
			// 4; if no row matches, stored is null, the call on it throws, and the catch leaves
			// the table unchanged.
			Transfer stored = queryByPositions(databaseHelper, transfer);
			ContentValues cv = new ContentValues();
			cv.put("startlat", transfer.getStartLat());
			cv.put("startlng", transfer.getStartLng());
			cv.put("endlat", transfer.getEndLat());
			cv.put("endlng", transfer.getEndLng());
			cv.put("queryTimes", stored.getQueryTimes()+1 );
			// The time is rebuilt from DateUtil as date, a space, then time, and is the value
			// queryAll sorts on.
			cv.put("lastQueryTime", DateUtil.getCurrentDate() + " " +DateUtil.getCurrentTime());
			databaseHelper.getReadableDatabase().update("transhistory", cv, "startposition=? and endposition=?",
					new String[] { transfer.getStartPosition(),transfer.getEndPosition()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
