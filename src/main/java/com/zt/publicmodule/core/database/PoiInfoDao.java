/*
 * Keeps searched places in the searchpoi table, newest first. savePoi finds a match by scanning
 * every stored row for the same address and name. On a match it updates the row's count and
 * timestamp; otherwise it inserts a new row. The name is stored in the position column, so every
 * query and update maps between the two.
 */
package com.zt.publicmodule.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zt.publicmodule.core.util.DateUtil;
import com.zt.publicmodule.core.model.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiInfoDao
{
  public static List<PoiInfo> queryPois(DatabaseHelper helper)
  {
    List<PoiInfo> pois = new ArrayList();
    // The whole table is returned, with no city filter or row limit.
    String sql = "select * from searchpoi order by lastQueryTime desc";
    SQLiteDatabase db = helper.getReadableDatabase();
    Cursor cursor = db.rawQuery(sql, null);
    while ((cursor != null) && (cursor.moveToNext()))
    {
      PoiInfo poi = new PoiInfo();
      double lat = cursor.getDouble(cursor.getColumnIndex("lat"));
      double lng = cursor.getDouble(cursor.getColumnIndex("lng"));
      String address = cursor.getString(cursor.getColumnIndex("address"));
      // The position column holds what the model calls its name.
      String name = cursor.getString(cursor.getColumnIndex("position"));
      String lastQueryTime = cursor.getString(cursor.getColumnIndex("lastQueryTime"));
      int queryTimes = cursor.getInt(cursor.getColumnIndex("queryTimes"));
      poi.setLat(lat);
      poi.setLng(lng);
      poi.setAddress(address);
      poi.setName(name);
      poi.setLastQueryTime(lastQueryTime);
      poi.setQueryTimes(queryTimes);
      pois.add(poi);
    }
    if (cursor != null) {
      cursor.close();
    }
    return pois;
  }
  
  public static void recreateTable(SQLiteDatabase db)
  {
    db.execSQL("DROP TABLE IF EXISTS searchpoi;");
    // The rows carry an autoincrement key but no unique constraint on address or position. One row
    // per place exists only because savePoi checks first.
    db.execSQL("CREATE TABLE IF NOT EXISTS searchpoi (_id INTEGER PRIMARY KEY AUTOINCREMENT,position VARCHAR,address VARCHAR,lat DOUBLE,lng DOUBLE,queryTimes INTEGER,lastQueryTime VARCHAR)");
  }
  
  public static void savePoi(DatabaseHelper helper, PoiInfo poi)
  {
    // Each save reads the whole table through poiExists before writing.
    boolean isExists = poiExists(helper, poi);
    if (!isExists)
    {
      ContentValues values = new ContentValues();
      values.put("position", poi.getName());
      values.put("address", poi.getAddress());
      values.put("lat", Double.valueOf(poi.getLat()));
      values.put("lng", Double.valueOf(poi.getLng()));
      // A new row stores the given count plus one, so a place carrying 0 is saved with 1.
      values.put("queryTimes", Integer.valueOf(poi.getQueryTimes() + 1));
      values.put("lastQueryTime", DateUtil.getCurrentDate() + " " + DateUtil.getCurrentTime());
      SQLiteDatabase db = helper.getReadableDatabase();
      db.insert("searchpoi", null, values);
    }
    else
    {
      updatePoi(helper, poi);
    }
  }
  
  public static boolean clearPois(DatabaseHelper helper)
  {
    SQLiteDatabase db = helper.getReadableDatabase();
    int count = db.delete("searchpoi", null, null);
    // True only when at least one row was removed.
    return count > 0;
  }
  
  public static boolean poiExists(DatabaseHelper helper, PoiInfo poi)
  {
    List<PoiInfo> pois = queryPois(helper);
    if (pois != null) {
      // An empty table means no match. queryPois always returns a list, so the null branch only
      // guards the call.
      if (pois.size() == 0) {
        return false;
      }
      for (int i = 0; i < pois.size(); i++)
      {
        PoiInfo item = pois.get(i);
        // equals is called on the argument's address and name, so both must be non-null.
        if ((poi.getAddress().equals(item.getAddress())) && (poi.getName().equals(item.getName()))) {
          return true;
        }
      }
    }
    return false;
  }
  
  public static void updatePoi(DatabaseHelper helper, PoiInfo poi)
  {
    try
    {
      ContentValues values = new ContentValues();
      values.put("queryTimes", Integer.valueOf(poi.getQueryTimes() + 1));
      values.put("lastQueryTime", DateUtil.getCurrentDate() + " " + DateUtil.getCurrentTime());
      SQLiteDatabase db = helper.getReadableDatabase();
      // Every row with this address and position is updated.
      db.update("searchpoi", values, "address=? and position=?", new String[] { poi.getAddress(), poi.getName() });
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
