/*
 * Keeps the query history in a bushistory table shared by all cities and filtered by cityCode.
 * queryHistory reads one city's rows newest first. saveHistory uses that read to either bump an
 * existing entry's count and timestamp or insert a new row. clearHistory empties the table for
 * every city. DatabaseHelper.onUpgrade calls recreateTable.
 */
package com.zt.publicmodule.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zt.publicmodule.core.util.DateUtil;
import com.zt.publicmodule.core.model.BusEntity;

import java.util.ArrayList;
import java.util.List;

public class BusHistoryDao
{
  public static List<BusEntity> queryHistory(DatabaseHelper helper, String cityCode)
  {
    SQLiteDatabase db = helper.getReadableDatabase();
    // The query runs before the try block, so an error opening the database or compiling the SQL
    // reaches the caller. Only errors while reading rows are swallowed. Sorting is on the stored
    // lastQueryTime text.
    Cursor cursor = db.rawQuery("select * from bushistory where cityCode=? order by lastQueryTime desc", new String[] { cityCode });
    List<BusEntity> list = new ArrayList();
    try
    {
      while ((cursor != null) && (cursor.moveToNext()))
      {
        BusEntity item = new BusEntity();
        String id = cursor.getString(cursor.getColumnIndex("id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String startName = cursor.getString(cursor.getColumnIndex("startName"));
        String endName = cursor.getString(cursor.getColumnIndex("endName"));
        int queryTimes = cursor.getInt(cursor.getColumnIndex("queryTimes"));
        String lastQueryTime = cursor.getString(cursor.getColumnIndex("lastQueryTime"));
        // The parameter is overwritten with the row's value, which equals the filter value because
        // of the where clause.
        cityCode = cursor.getString(cursor.getColumnIndex("cityCode"));
        // Only 1 maps to true; any other stored value reads as false.
        boolean isBus = cursor.getInt(cursor.getColumnIndex("type")) == 1;
        
        item.setId(id);
        item.setName(name);
        item.setStartName(startName);
        item.setEndName(endName);
        item.setQueryTimes(queryTimes);
        item.setLastQueryTime(lastQueryTime);
        item.setCityCode(cityCode);
        item.setType(isBus);
        
        list.add(item);
      }
      return list;
    }
    catch (Exception e) {}finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return list;
  }
  
  public static void recreateTable(SQLiteDatabase db)
  {
    db.execSQL("DROP TABLE IF EXISTS bushistory;");
    // The table has no key or unique constraint. One row per id and city exists only because
    // saveHistory checks before it inserts.
    db.execSQL("CREATE TABLE IF NOT EXISTS bushistory (id VARCHAR,name VARCHAR,startName VARCHAR,endName VARCHAR,type INTEGER,queryTimes INTEGER,lastQueryTime VARCHAR,cityCode VARCHAR);");
  }
  
  public static void saveHistory(DatabaseHelper helper, BusEntity item)
  {
    boolean isSaved = false;
    // The whole history for the item's city is loaded to look for a matching id.
    List<BusEntity> items = queryHistory(helper, item.getCityCode());
    
    if (items.size() > 0)
    {
      int i = 0;
      for (; i < items.size(); i++)
      {
        BusEntity stored = items.get(i);
        if ((stored.getId().equals(item.getId())) && (stored.getCityCode().equals(item.getCityCode())))
        {
          isSaved = true;
          ContentValues values = new ContentValues();
          values.put("id", stored.getId());
          values.put("cityCode", stored.getCityCode());
          values.put("lastQueryTime", DateUtil.getCurrentDate() + " " + DateUtil.getCurrentTime());
          // An existing row's count goes up by one from its stored value, for example 4 becomes 5,
          // and its timestamp is refreshed.
          values.put("queryTimes", Integer.valueOf(stored.getQueryTimes() + 1));
          values.put("name", stored.getName());
          values.put("startName", stored.getStartName());
          values.put("endName", stored.getEndName());
          values.put("type", Integer.valueOf(stored.type() ? 1 : 0));
          SQLiteDatabase db = helper.getReadableDatabase();
          db.update("bushistory", values, "id=? and cityCode=?", new String[] { stored.getId(), item.getCityCode() });
        }
      }
    }
    if (!isSaved)
    {
      ContentValues values = new ContentValues();
      values.put("id", item.getId());
      values.put("cityCode", item.getCityCode());
      values.put("lastQueryTime", DateUtil.getCurrentDate() + " " + DateUtil.getCurrentTime());
      // A new row takes the item's own count plus one, so an entity carrying 0 is stored with 1.
      values.put("queryTimes", Integer.valueOf(item.getQueryTimes() + 1));
      values.put("name", item.getName());
      values.put("startName", item.getStartName());
      values.put("endName", item.getEndName());
      values.put("type", item.type() ? Integer.valueOf(1) : Integer.valueOf(0));
      SQLiteDatabase db = helper.getReadableDatabase();
      db.insert("bushistory", null, values);
    }
  }
  
  public static boolean clearHistory(DatabaseHelper helper)
  {
    SQLiteDatabase db = helper.getReadableDatabase();
    int count = db.delete("bushistory", null, null);
    // True only if at least one row was deleted, so an already empty table gives false.
    return count > 0;
  }
}
