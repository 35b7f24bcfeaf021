/*
 * Looks up one bus stop by id in a table named busstop followed by a suffix. The suffix is static
 * and set by the constructor, so the latest BusStopDao built decides the table for every instance.
 */
package com.zt.publicmodule.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zt.publicmodule.core.model.BusStop;

public class BusStopDao
{
  private static String tableSuffix;
  
  public BusStopDao(String suffix)
  {
    tableSuffix = suffix;
  }
  
  public BusStop queryStop(DatabaseHelper helper, String stopId)
  {
    BusStop item = null;
    SQLiteDatabase db = helper.getReadableDatabase();
    Cursor cursor = db.query("busstop" + tableSuffix, null, "stopId=?", new String[] { stopId }, null, null, null);
    try
    {
      // Only the first row is read, and no match gives null. The query itself runs outside the
      // try, so its errors reach the caller.
      if ((cursor != null) && (cursor.moveToFirst()))
      {
        item = new BusStop();
        String id = cursor.getString(cursor.getColumnIndex("stopId"));
        String name = cursor.getString(cursor.getColumnIndex("stopName"));
        double jingdu = cursor.getDouble(cursor.getColumnIndex("jingdu"));
        double weidu = cursor.getDouble(cursor.getColumnIndex("weidu"));
        
        item.setStopId(id);
        item.setStopName(name);
        item.setJingdu(jingdu);
        item.setWeidu(weidu);
      }
      return item;
    }
    catch (Exception e) {}finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return item;
  }
}
