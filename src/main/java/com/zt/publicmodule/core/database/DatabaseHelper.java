/*
 * Opens a prebuilt SQLite database that copyDatabase first copies out of a raw resource. The file
 * name is a static field set by that copy. copyDatabase must therefore run before any helper is
 * constructed. Each helper caches one SQLiteDatabase handle and hands it out from both getters.
 * The version number passed to the superclass drives onUpgrade, which rebuilds the writable
 * tables.
 */
package com.zt.publicmodule.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zt.publicmodule.core.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DatabaseHelper
  extends SQLiteOpenHelper
{
  /**
   * Null until copyDatabase runs. After that, every helper opens this file name.
   */
  private static String dbName = null;
  private SQLiteDatabase database;
  
  public DatabaseHelper(Context context)
  {
    // Version 6 is compared with the version stored in the file. A lower stored version triggers
    // onUpgrade.
    super(context, dbName, null, 6);
  }
  
  public static synchronized DatabaseHelper getInstance(Context context)
  {
    // Each call builds a new helper, so the cached database handle belongs to that instance and is
    // not shared.
    return new DatabaseHelper(context);
  }
  
  // Copies the bundled database out of a raw resource on the first call only.
  public static void copyDatabase(Context context,String name, int rawResId)
  {
    // Only the first name is kept. Later calls, even with another name or resource, return at
    // once.
    if (dbName != null) {
      return;
    }
    dbName = name;
    try
    {
      String databasePath = context.getDatabasePath(name).getParent();
      LogUtil.error("DatabaseHelper",databasePath);
      File f = new File(databasePath);
      if (!f.exists()) {
        f.mkdir();
      }
      databasePath = databasePath + "/" +name;
      f = new File(databasePath);
      // An existing file is never overwritten, so user rows in it survive later launches.
      if (!f.exists())
      {
        InputStream is = context.getResources().openRawResource(rawResId);
        FileOutputStream fos = new FileOutputStream(databasePath);
        byte[] buffer = new byte[8192];
        int count = 0;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((count = is.read(buffer)) > 0) {
          fos.write(buffer, 0, count);
        }
        fos.close();
        is.close();
      }
    }
    catch (Exception e)
    {
      // dbName is already set, so a failed copy is not retried on later calls.
      e.printStackTrace();
    }
  }
  
  @Override
  public void close()
  {
    if ((this.database != null) && (this.database.isOpen()))
    {
      this.database.close();
      this.database = null;
    }
  }
  
  @Override
  public SQLiteDatabase getReadableDatabase()
  {
    // The first handle opened is reused by every later call on this helper.
    if (this.database == null) {
      this.database = super.getReadableDatabase();
    }
    return this.database;
  }
  
  @Override
  public SQLiteDatabase getWritableDatabase()
  {
    if (this.database != null)
    {
      // A read-only handle is closed and replaced with a writable one. A handle that is already
      // writable is returned as is.
      if (this.database.isReadOnly())
      {
        close();
        this.database = super.getWritableDatabase();
      }
    }
    else {
      this.database = super.getWritableDatabase();
    }
    return this.database;
  }
  
  @Override
  public void onCreate(SQLiteDatabase database) {}
  
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    LogUtil.info("DatabaseHelper","oldVersion = " + oldVersion + "newVersion = " + newVersion);
    // Tables are rebuilt only when the target version is 6, dropping earlier rows; the transfer
    // table is dropped and rebuilt like the others.
    if (newVersion == 6)
    {
      LogUtil.error("DatabaseHelper","Upgrade the  db");
      AdDao.recreateTable(db);
      BusHistoryDao.recreateTable(db);
      PreferencesBase.recreateTable(db);
      BusLineCollectedDao.recreateTable(db);
      TransferDao.recreateTable(db);
      PoiInfoDao.recreateTable(db);
    }
  }
}
