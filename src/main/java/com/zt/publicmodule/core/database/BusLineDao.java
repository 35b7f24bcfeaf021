/*
 * Reads a single bus line from a table named busLine followed by a suffix, which lets one class
 * serve several same-shaped tables. The suffix is a static field set by the constructor.
 * Constructing any BusLineDao therefore changes the table every instance queries, so the last
 * suffix given is the one queryLine uses.
 */
package com.zt.publicmodule.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zt.publicmodule.core.model.BusLine;

public class BusLineDao
{
  /**
   * Shared by all instances through the static field and overwritten by each constructor call.
   */
  private static String tableSuffix;
  
  public BusLineDao(String suffix)
  {
    tableSuffix = suffix;
  }
  
  public BusLine queryLine(DatabaseHelper helper, String lineId)
  {
    Cursor cursor=null;
    BusLine item=null;
    try {
      SQLiteDatabase db = helper.getReadableDatabase();


      cursor = db.query("busLine" + tableSuffix, null, "lineId=?", new String[]{lineId}, null, null, null);
      // Only the first matching row is read. When no row matches, the result is null.
      if ((cursor != null) && (cursor.moveToFirst())) {
        // The object is created before its columns are read. If a read fails partway, the
        // exception is printed and a partly filled line is returned, not null.
        item  = new BusLine();
        int direction = cursor.getInt(cursor.getColumnIndex("direction"));
        String endStopName = cursor.getString(cursor.getColumnIndex("endStopName"));
        String firstTime = cursor.getString(cursor.getColumnIndex("firstTime"));
        String intervalTime = cursor.getString(cursor.getColumnIndex("intervalTime"));
        String lastTime = cursor.getString(cursor.getColumnIndex("lastTime"));
        lineId = cursor.getString(cursor.getColumnIndex("lineId"));
        String lineName = cursor.getString(cursor.getColumnIndex("lineName"));
        String lineNo = cursor.getString(cursor.getColumnIndex("lineNo"));
        String startStopName = cursor.getString(cursor.getColumnIndex("startStopName"));

        item.setDirection(direction);
        item.setEndStopName(endStopName);
        item.setFirstTime(firstTime);
        item.setIntervalTime(intervalTime);
        item.setLastTime(lastTime);
        item.setLineId(lineId);
        item.setLineName(lineName);
        item.setLineNo(lineNo);
        item.setStartStopName(startStopName);

      }
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor!=null)
      {
          cursor.close();
      }
    }

     return item;

  }
}
