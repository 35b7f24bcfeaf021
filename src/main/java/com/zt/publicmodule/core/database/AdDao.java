package com.zt.publicmodule.core.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * The ad table of the bus database, one row per Ad.
 */
public class AdDao
{
  public static void recreateTable(SQLiteDatabase db)
  {
    // Dropping first discards every stored ad, so the new column list always takes effect.
    db.execSQL("DROP TABLE IF EXISTS adinfo;");
    db.execSQL("CREATE TABLE IF NOT EXISTS adinfo (id VARCHAR,adId VARCHAR,pic VARCHAR,showType VARCHAR,link VARCHAR,cid VARCHAR,extra VARCHAR,picX VARCHAR)");
  }
}
