/*
 * Stores each setting as one text row keyed by name in the table given to the constructor, reading
 * through DatabaseHelper's readable database and writing through its writable one. getInt and
 * putInt convert on top of getString and putString. recreateTable only touches
 * setting_preferencesdata.
 */
package com.zt.publicmodule.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Settings kept as key/value rows of one table of the bus database (setting_preferencesdata).
 */
public class PreferencesBase
{
  private DatabaseHelper helper;
  private String tableName;
  
  public PreferencesBase(DatabaseHelper helper, String tableName)
  {
    this.helper = helper;
    this.tableName = tableName;
  }
  
  public static void recreateTable(SQLiteDatabase db)
  {
    // Dropping first wipes every saved setting; the create that follows then always makes an empty
    // table.
    db.execSQL("DROP TABLE IF EXISTS setting_preferencesdata;");
    db.execSQL("CREATE TABLE IF NOT EXISTS setting_preferencesdata (key VARCHAR PRIMARY KEY, value VARCHAR)");
  }
  
  public String getString(String key, String defaultValue)
  {
    // The table name is joined into the SQL, while the key is bound as an argument.
    Cursor cursor = helper.getReadableDatabase().rawQuery("select value from " + tableName + " where key=?", new String[] { key });
    try
    {
      // Only the first row is read; in the table recreateTable builds, key is the primary key, so
      // there is at most one.
      if (cursor.moveToNext()) {
        // A row whose value is NULL returns null here, not defaultValue.
        return cursor.getString(0);
      }
      return defaultValue;
    }
    finally
    {
      // finally closes the cursor on both returns and on an exception.
      cursor.close();
    }
  }
  
  public int getInt(String key, int defaultValue)
  {
    String value = getString(key, null);
    try
    {
      // "42" gives 42; a missing key or a NULL value gives defaultValue.
      return value == null ? defaultValue : Integer.parseInt(value);
    }
    catch (NumberFormatException e)
    {
      // Text such as "4.2" or "abc" also falls back to defaultValue.
      return defaultValue;
    }
  }
  
  public void putString(String key, String value)
  {
    ContentValues values = new ContentValues();
    values.put("key", key);
    values.put("value", value);
    // CONFLICT_REPLACE makes this an upsert: a second put for the same key replaces the earlier
    // row.
    helper.getWritableDatabase().insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
  }
  
  public void putInt(String key, int value)
  {
    putString(key, String.valueOf(value));
  }
}
