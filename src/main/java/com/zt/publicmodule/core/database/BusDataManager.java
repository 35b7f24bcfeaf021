/*
 * Gathers the app's bus-data storage behind static methods that callers use with a DatabaseHelper.
 * Most methods pass straight through to BusLineCollectedDao, BusHistoryDao, TransferDao or
 * PoiInfoDao. Three methods hold their own logic. collectLine toggles a stop's collection by
 * inserting a new record or deleting an existing one. getSortedHistory reorders the query history.
 * searchStops queries a city's stop table directly.
 */
package com.zt.publicmodule.core.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;

import com.zt.publicmodule.core.util.DateUtil;
import com.zt.publicmodule.core.util.RingtoneUtil;
import com.zt.publicmodule.core.model.BusEntity;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.model.PoiInfo;
import com.zt.publicmodule.core.model.Transfer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class BusDataManager
{
  private static Map<String, BusLine> busLineCache = new HashMap();
  
  /**
   * Returns 1 when a new collection is inserted, 2 when one exists with its service open, and 3
   * when an existing one is deleted through removeCollected.
   */
  public static int collectLine(Context context,DatabaseHelper helper, String cityCode, BusLine line, BusStop stop)
  {
    // The lookup is keyed by stop id, line id and city code. Null means this stop on this line has
    // not been collected in that city.
    BusLineCollected collected = BusLineCollectedDao.findInList(helper, stop.getStopId(), line.getLineId(), cityCode);
    if (collected == null)
    {
      // A fresh record starts with a query count of 1, upload and deleted flags at 0, the service
      // closed, no earlier-stop offset, no vibration, and the device's default alarm ringtone as
      // its sound.
      collected = new BusLineCollected();
      collected.setBusLine(line);
      collected.setLineId(line.getLineId());
      collected.setEndStopName(line.getEndStopName());
      collected.setStopId(stop.getStopId());
      collected.setDirection(line.getDirection());
      collected.setCurrentStopName(stop.getStopName());
      collected.setJingdu(stop.getJingdu());
      collected.setWeidu(stop.getWeidu());
      collected.setUpload(0);
      collected.setIsDeleted(0);
      collected.setPhone(line.getLineName());
      collected.setOrder(stop.getOrder());
      collected.setCityCode(cityCode);
      // The timestamp is the current date and the current time joined by one space, the same form
      // the history and search tables use.
      collected.setLastQueryTime(DateUtil.getCurrentDate() + " " + DateUtil.getCurrentTime());
      collected.setQueryTimes(1);
      collected.setOpenService(false);
      collected.setEarilierStop(0);
      collected.setSoundName("默认提示音");
      collected.setSoundPath(RingtoneUtil.getDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM));
      collected.setVibrationCounts(0);
      BusLineCollectedDao.insertCollected(helper, collected);
      // The caller's in-memory stop is flagged here, so a list on screen can update without
      // reloading.
      stop.setCollected(true);
      return 1;
    }
    // An existing collection whose service is open is kept, and return value 2 tells the caller
    // nothing was deleted.
    if (collected.isOpenService()) {
      return 2;
    }
    // Otherwise collectLine acts as a toggle: a second call for the same stop removes what the
    // first call inserted.
    removeCollected(helper, collected);
    return 3;
  }
  
  /**
   * Only checks existence through BusLineCollectedDao.exists; nothing is deleted here and
   * phone is unused.
   */
  public static boolean hasCollected(DatabaseHelper helper, String lineId, String stopName, String cityCode, String phone)
  {
    return BusLineCollectedDao.exists(helper, lineId, stopName, cityCode);
  }
  
  public static BusLineCollected findCollected(DatabaseHelper helper, String lineId, String stopId, String cityCode)
  {
    return BusLineCollectedDao.queryCollected(helper, lineId, stopId, cityCode);
  }
  
  // Moves the two most queried entries to the front of the history.
  public static List<BusEntity> getSortedHistory(DatabaseHelper helper, String cityCode)
  {
    // The rows arrive newest first, ordered by lastQueryTime. Only the first two positions are
    // changed, so the rest keep that order. A null list, or one with fewer than two entries, is
    // returned untouched.
    List<BusEntity> stations = BusHistoryDao.queryHistory(helper, cityCode);
    if ((stations != null) && (stations.size() >= 2))
    {
      BusEntity depart = null;
      for (BusEntity station : stations) {
        // The comparison is strict, so among equal counts the earliest entry in the list wins. For
        // counts A3, B7, C5, D7, B is chosen and moved to the front, giving B, A, C, D.
        if ((depart == null) || (depart.getQueryTimes() < station.getQueryTimes())) {
          depart = station;
        }
      }
      stations.remove(depart);
      stations.add(0, depart);
      BusEntity arrive = null;
      for (BusEntity station : stations) {
        // The identity check skips the entry already placed at index 0. In the example above, D
        // (7) is chosen and moved to index 1, giving B, D, A, C.
        if ((station != depart) && ((arrive == null) || (arrive.getQueryTimes() < station.getQueryTimes()))) {
          arrive = station;
        }
      }
      stations.remove(arrive);
      stations.add(1, arrive);
    }
    return stations;
  }
  
  public static List<BusLineCollected> getAllCollected(DatabaseHelper helper)
  {
    return BusLineCollectedDao.queryAll(helper);
  }
  
  public static List<BusLineCollected> getCollectedByCity(DatabaseHelper helper, String cityCode)
  {
    return BusLineCollectedDao.queryByCity(helper, cityCode);
  }
  
  /**
   * phone is not used in the query.
   */
  public static Vector<String> getCollectedIds(DatabaseHelper helper, String cityCode, String lineId, String phone)
  {
    return BusLineCollectedDao.queryStopIds(helper, lineId, cityCode);
  }
  
  public static void insertCollected(DatabaseHelper helper, BusLineCollected collected)
  {
    BusLineCollectedDao.insertCollected(helper, collected);
  }
  
  /**
   * Only reads whether the service is open; phone is unused.
   */
  public static boolean isServiceOpen(DatabaseHelper helper, String lineId, String stopName, String cityCode, String phone)
  {
    return BusLineCollectedDao.queryHaveOpenService(helper, lineId, stopName, cityCode);
  }
  
  public static List<Transfer> getTransfers(DatabaseHelper helper)
  {
    return TransferDao.queryAll(helper);
  }
  
  public static boolean updateCollected(DatabaseHelper helper, BusLineCollected collected)
  {
    return BusLineCollectedDao.updateCollected(helper, collected);
  }
  
  public static boolean clearTransfers(DatabaseHelper helper)
  {
    return TransferDao.deleteAll(helper);
  }
  
  public static List<PoiInfo> getSearchPois(DatabaseHelper helper)
  {
    return PoiInfoDao.queryPois(helper);
  }
  
  public static void removeCollected(DatabaseHelper helper, BusLineCollected collected)
  {
    BusLineCollectedDao.deleteByCollected(helper, collected);
  }
  
  public static boolean clearSearchPois(DatabaseHelper helper)
  {
    return PoiInfoDao.clearPois(helper);
  }
  
  public static void saveSearchPoi(DatabaseHelper helper, PoiInfo poi)
  {
    PoiInfoDao.savePoi(helper, poi);
  }
  
  public static void saveTransfer(DatabaseHelper helper, Transfer transfer)
  {
    TransferDao.saveTransfer(helper, transfer);
  }
  
  public static void saveHistory(DatabaseHelper helper, String cityCode, BusEntity busEntity)
  {
    // The cityCode argument is not passed on, so the row is stored under the city set on busEntity
    // itself.
    BusHistoryDao.saveHistory(helper, busEntity);
  }
  
  public static boolean clearHistory(DatabaseHelper helper)
  {
    return BusHistoryDao.clearHistory(helper);
  }
  
  public static List<BusEntity> searchStops(DatabaseHelper helper, String cityCode, String keyword)
  {
    if (keyword == null) {
      // A null keyword gives null, not an empty list, so callers must handle both.
      return null;
    }
    List<BusEntity> stations = new ArrayList();
    // The city code is appended to the table name, so each city has its own busstop table; only
    // keyword is bound as a parameter.
    String sql = "select stopId as id, stopName as name  from busstop" + cityCode + " where stopName LIKE ? order by name desc";
    Cursor cursor = null;
    try
    {
      SQLiteDatabase db = helper.getReadableDatabase();
      // The keyword is wrapped in % on both sides, so "Park" matches any stop name containing it,
      // such as "North Park Gate".
      cursor = db.rawQuery(sql, new String[] { "%" + keyword + "%" });
      while ((cursor != null) && (cursor.moveToNext()))
      {
        BusEntity item = new BusEntity();
        String id = cursor.getString(cursor.getColumnIndex("id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        item.setId(id);
        item.setName(name);
        stations.add(item);
      }
      return stations;
    }
    catch (Exception e) {}finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return stations;
  }
}
