/*
 * Stores and reads a user's saved bus line and stop entries in the SQLite table buslinecollected,
 * one row per line, stop and city, through static methods that each open the helper's database
 * when called. recreateTable defines the columns that every other method reads or writes, so it
 * has to run on a database before any insert, query, update or delete here. Active entries carry
 * isDeleted=0 and most lookups filter on it, while the isUpload and isDeleted flags split rows
 * into groups that three list queries return separately. Reads map each column by name into a
 * BusLineCollected, and queryCollected and queryByCity also attach the matching line loaded
 * through BusLineDao for the same city.
 */
package com.zt.publicmodule.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zt.publicmodule.core.util.DateUtil;
import com.zt.publicmodule.core.model.BusLineCollected;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Holds no state; every method takes the DatabaseHelper or raw database as an argument, so the
 * caller decides which database is used.
 */
public class BusLineCollectedDao {

    /**
     * Returns true when at least one active row matches the line, the stop name and the city; the
     * match is on currentStopName rather than stopId, so two stops sharing a name on one line
     * count as the same entry here.
     */
    public static boolean exists(DatabaseHelper db, String lineID, String stopName,String cityCode) {
        Cursor cursor = null;
        String sql = "select * from buslinecollected where lineId=? and isDeleted=0 and currentStopName=? and cityCode=? ";
        cursor = db.getReadableDatabase().rawQuery(sql, new String[]{lineID, stopName,cityCode});


        // There is no catch here, so an exception while stepping the cursor reaches the caller,
        // but the finally block still closes the cursor first.
        try {
            // Only the first row is examined: one match is enough to answer true, and duplicate
            // rows do not change the result.
            if (cursor != null && cursor.moveToNext()) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();

            }

        }
        // Reached both when the query returns no rows and when the cursor is null.
        return false;
    }

    /**
     * Writes one new row from the entry's fields; nothing checks for an existing row, so calling
     * this twice for the same line, stop and city leaves two rows, which queryCollected resolves
     * by taking the first row returned and findInList by taking the last.
     */
    public static void insertCollected(DatabaseHelper db, BusLineCollected collected) {
        ContentValues cv = new ContentValues();
        cv.put("lineId", collected.getLineId());
        cv.put("stopId", collected.getStopId());
        cv.put("endStopName", collected.getEndStopName());
        cv.put("direction", collected.getDirection());
        cv.put("currentStopName", collected.getCurrentStopName());
        cv.put("jingdu", collected.getJingdu());
        cv.put("weidu", collected.getWeidu());
        cv.put("stopOrder", collected.getOrder());
        cv.put("phone", collected.getPhone());
        cv.put("cityCode", collected.getCityCode());
        cv.put("isUpload", collected.getUpload());
        cv.put("queryTimes", collected.getQueryTimes());
        cv.put("isDeleted", collected.getIsDeleted());
        cv.put("lastQueryTime", collected.getLastQueryTime());
        cv.put("earilierStop", collected.getEarilierStop());
        // The column is INTEGER, so the boolean is stored as 1 or 0; the readers turn it back with
        // a non-zero test.
        cv.put("isOpenService", collected.isOpenService()?1:0);
        cv.put("soundName", collected.getSoundName());
        cv.put("soundPath", collected.getSoundPath());
        cv.put("vibrationCounts", collected.getVibrationCounts());
        cv.put("isInnerRing", collected.getIsInnerRing());
        cv.put("ringId", collected.getRingId());


        // The row id that insert returns is not passed back, so this method gives the caller no
        // result to check.
        db.getReadableDatabase().insert("buslinecollected", null, cv);

    }

    /**
     * Drops the table with all stored entries and creates it empty with the full column set;
     * SQLite table names are case-insensitive, so the DROP and the CREATE refer to the same table.
     * It takes a raw SQLiteDatabase rather than the helper, so code that already holds an open
     * database can call it.
     */
    public static void recreateTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS BusLineCollected;");
        // These column names must match the keys used in insertCollected and updateCollected and
        // the names passed to getColumnIndex in the readers; a column renamed here alone makes
        // getColumnIndex return -1 and that read fail. The table has no primary key or unique
        // constraint, so uniqueness of line, stop and city is left to the callers.
        db.execSQL("CREATE TABLE IF NOT EXISTS buslinecollected " +
                "(lineId VARCHAR," +
                "stopId VARCHAR," +
                "jingdu DOUBLE," +
                "weidu DOUBLE," +
                "direction INTEGER," +
                "phone VARCHAR," +
                "isDeleted INTEGER," +
                "isUpload INTEGER," +
                "cityCode VARCHAR," +
                "currentStopName VARCHAR," +
                "stopOrder INTEGER," +
                "earilierStop INTEGER," +
                "vibrationCounts INTEGER," +
                "soundPath VARCHAR," +
                "soundName VARCHAR," +
                "ringId VARCHAR," +
                "isInnerRing VARCHAR," +
                "isOpenService INTEGER," +
                "queryTimes INTEGER," +
                "lastQueryTime VARCHAR," +
                "endStopName VARCHAR)");
    }



    /**
     * Looks up the active entry by line id, stop id and city and returns it with its line
     * attached, or null when none matches; if several rows match, only the first one the cursor
     * returns is used.
     */
    public static BusLineCollected queryCollected(DatabaseHelper db, String lineId, String stopId,String cityCode) {
        Cursor cursor = null;
        // isDeleted=0 restricts the lookup to active entries, so a soft-deleted row with the same
        // keys reads as absent.
        String sql = "select * from buslinecollected  where isDeleted=0 and lineId = ? and stopId = ? and cityCode=? ";
        cursor = db.getReadableDatabase().rawQuery(sql, new String[]{lineId, stopId,cityCode});
        BusLineCollected collected = null;

        try {
            // moveToFirst returns false on an empty result, which leaves collected null and skips
            // the line lookup below.
            if (cursor != null && cursor.moveToFirst()) {
                collected = new BusLineCollected();
                collected.setCurrentStopName(cursor.getString(cursor.getColumnIndex("currentStopName")));
                collected.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
                collected.setJingdu(cursor.getDouble(cursor.getColumnIndex("jingdu")));
                collected.setWeidu(cursor.getDouble(cursor.getColumnIndex("weidu")));
                collected.setLastQueryTime(cursor.getString(cursor.getColumnIndex("lastQueryTime")));
                collected.setLineId(cursor.getString(cursor.getColumnIndex("lineId")));
                collected.setOrder(cursor.getInt(cursor.getColumnIndex("stopOrder")));
                collected.setQueryTimes(cursor.getInt(cursor.getColumnIndex("queryTimes")));
                collected.setStopId(cursor.getString(cursor.getColumnIndex("stopId")));
                collected.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                collected.setIsDeleted(cursor.getInt(cursor.getColumnIndex("isDeleted")));
                collected.setCityCode(cursor.getString(cursor.getColumnIndex("cityCode")));
                collected.setUpload(cursor.getInt(cursor.getColumnIndex("isUpload")));
                collected.setEarilierStop(cursor.getInt(cursor.getColumnIndex("earilierStop")));
                // Any non-zero value reads as true, so a stored 1 becomes true and a stored 0
                // becomes false.
                collected.setOpenService(cursor.getInt(cursor.getColumnIndex("isOpenService"))!=0);
                collected.setSoundName(cursor.getString(cursor.getColumnIndex("soundName")));
                collected.setSoundPath(cursor.getString(cursor.getColumnIndex("soundPath")));
                collected.setVibrationCounts(cursor.getInt(cursor.getColumnIndex("vibrationCounts")));
                collected.setIsInnerRing(cursor.getString(cursor.getColumnIndex("isInnerRing")));

                collected.setRingId(cursor.getString(cursor.getColumnIndex("ringId")));


            }
        } catch (Exception e) {
            // A read error is printed and not rethrown; collected may then be a partly filled
            // object, which is still returned and still gets its line attached.
            e.printStackTrace();


        } finally {
            if (cursor != null) cursor.close();

        }
        // The line is loaded only after the cursor has been closed, so the nested BusLineDao query
        // does not run while this cursor is open.
        if (collected != null) {
            // BusLineDao is built with the requested cityCode, the same city the row was filtered
            // on.
            BusLineDao dao = new BusLineDao(cityCode);
            collected.setBusLine(dao.queryLine(db, collected.getLineId()));
        }
        return collected;

    }

    /**
     * Returns true only when an active row for this line, stop name and city also has
     * isOpenService=1, the value insertCollected and updateCollected write for a true
     * isOpenService.
     */
    public static boolean queryHaveOpenService(DatabaseHelper db, String lineId, String currentStopName,String cityCode) {
        Cursor cursor = null;
        String sql = "select * from buslinecollected  where " +
                " isDeleted=0 and isOpenService=1 and lineId=? and currentStopName=? and cityCode=?";
        cursor = db.getReadableDatabase()
                .rawQuery(sql, new String[]{lineId, currentStopName,cityCode});

        try {
            // Any exception while stepping the cursor is swallowed and the method answers false.
            if (cursor != null && cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    /**
     * Loads every active entry of the city, each with its line, and scans them in memory for the
     * given line and stop ids; this costs one line lookup per stored row, where queryCollected
     * does the same match with one filtered query.
     */
    public static BusLineCollected findInList(DatabaseHelper db, String stopID, String lineID,String cityCode) {
        List<BusLineCollected> list = BusLineCollectedDao.queryByCity(db, cityCode);
        BusLineCollected collected = null;
        // The loop does not stop at the first match, so when duplicates exist the last matching
        // row in query order is returned; with no match the result is null.
        for (int i = 0; i < list.size(); i++) {
            BusLineCollected row = list.get(i);
            // Both ids must be equal as strings, so case and whitespace must match exactly.
            if (row.getLineId().equals(lineID) && row.getStopId().equals(stopID)) {
                collected = row;

            }

        }
        return collected;

    }

    /**
     * Removes the entry's row by its stop and line ids, taking the city from the stored settings
     * rather than from the cityCode carried by the entry.
     */
    public static void deleteByCollected(DatabaseHelper db, BusLineCollected collected) {
        SettingPreferences settingPreferences = new SettingPreferences(db);
        String phone = settingPreferences.getUser().getPhone();
        SettingPreferences setting = new SettingPreferences(db);
        deleteByStop(db, collected.getStopId(), collected.getLineId(), setting.getCity());

    }

    /**
     * Physically removes rows rather than setting isDeleted, and removes every row that matches
     * the three values, whether active or already marked deleted.
     */
    public static void deleteByStop(DatabaseHelper db, String stopID, String lineId,String cityCode) {
        db.getReadableDatabase().delete("buslinecollected", "stopId=? and lineId=? and cityCode=?", new String[]{stopID, lineId,cityCode});

    }

    /**
     * Deletes entry by entry, each with its own cityCode; an empty list deletes nothing, and no
     * transaction is opened here, so an exception partway leaves the earlier deletions in place.
     */
    public static void deleteCollectedList(DatabaseHelper db, List<BusLineCollected> collectedList) {

        for (int i = 0; i < collectedList.size(); i++) {
            BusLineCollected collected = collectedList.get(i);
            db.getReadableDatabase()
                    .delete("buslinecollected ", "lineId=? and stopId=? and cityCode=?",
                            new String[]{collected.getLineId(), collected.getStopId(), collected.getCityCode()});
        }

    }


    /**
     * Returns all active entries of one city with their lines attached, in whatever order SQLite
     * yields them, since the query has no ORDER BY.
     */
    public static List<BusLineCollected> queryByCity(DatabaseHelper db,String cityCode) {
        Cursor cursor = null;
        String sql = "select * from buslinecollected  where cityCode=? and isDeleted=0  ";
        cursor = db.getReadableDatabase().rawQuery(sql, new String[]{cityCode});
        List<BusLineCollected> list = new ArrayList<BusLineCollected>();
        try {
            while (cursor != null && cursor.moveToNext()) {
                BusLineCollected collected = new BusLineCollected();
                collected.setLineId(cursor.getString(cursor.getColumnIndex("lineId")));
                collected.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
                collected.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                collected.setJingdu(cursor.getDouble(cursor.getColumnIndex("jingdu")));
                collected.setWeidu(cursor.getDouble(cursor.getColumnIndex("weidu")));
                collected.setStopId(cursor.getString(cursor.getColumnIndex("stopId")));
                collected.setOrder(cursor.getInt(cursor.getColumnIndex("stopOrder")));
                collected.setUpload(cursor.getInt(cursor.getColumnIndex("isUpload")));
                collected.setCityCode(cursor.getString(cursor.getColumnIndex("cityCode")));
                collected.setIsDeleted(cursor.getInt(cursor.getColumnIndex("isDeleted")));
                collected.setLastQueryTime(cursor.getString(cursor.getColumnIndex("lastQueryTime")));
                collected.setQueryTimes(cursor.getInt(cursor.getColumnIndex("queryTimes")));
                collected.setCurrentStopName(cursor.getString(cursor.getColumnIndex("currentStopName")));
                collected.setEarilierStop(cursor.getInt(cursor.getColumnIndex("earilierStop")));
                collected.setOpenService(cursor.getInt(cursor.getColumnIndex("isOpenService"))!=0);
                collected.setSoundName(cursor.getString(cursor.getColumnIndex("soundName")));
                collected.setSoundPath(cursor.getString(cursor.getColumnIndex("soundPath")));
                collected.setVibrationCounts(cursor.getInt(cursor.getColumnIndex("vibrationCounts")));
                collected.setIsInnerRing(cursor.getString(cursor.getColumnIndex("isInnerRing")));
                collected.setRingId(cursor.getString(cursor.getColumnIndex("ringId")));
                // A new BusLineDao is built for every row and queries the same helper while this
                // cursor is still open, adding one extra query per entry.
                collected.setBusLine(new BusLineDao(cityCode).queryLine(db, collected.getLineId()));
                list.add(collected);
            }
        } catch (Exception e) {

        } finally {
            // An exception inside the loop ends it; the finally closes the cursor and the rows
            // built so far are returned, so a read error shows up as a shorter list rather than an
            // exception.
            if (cursor != null)
                cursor.close();
        }
        return list;
    }


    /**
     * Returns every row in the table, across all cities and including soft-deleted and
     * not-yet-uploaded ones, without attaching lines.
     */
    public static List<BusLineCollected> queryAll(DatabaseHelper db) {
        Cursor cursor = null;
        // lastQueryTime is a VARCHAR holding DateUtil's date and time joined by a space, so this
        // sort compares text and follows time order only as far as that text format does.
        String sql = "select * from buslinecollected order by lastQueryTime desc";
        cursor = db.getReadableDatabase().rawQuery(sql, null);
        List<BusLineCollected> list = new ArrayList<BusLineCollected>();
        try {
            while (cursor != null && cursor.moveToNext()) {
                BusLineCollected collected = new BusLineCollected();
                collected.setLineId(cursor.getString(cursor.getColumnIndex("lineId")));
                // Among the readers in this class, only this one copies endStopName into the
                // entry.
                collected.setEndStopName(cursor.getString(cursor.getColumnIndex("endStopName")));
                collected.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
                collected.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                collected.setJingdu(cursor.getDouble(cursor.getColumnIndex("jingdu")));
                collected.setWeidu(cursor.getDouble(cursor.getColumnIndex("weidu")));
                collected.setStopId(cursor.getString(cursor.getColumnIndex("stopId")));
                collected.setOrder(cursor.getInt(cursor.getColumnIndex("stopOrder")));
                collected.setUpload(cursor.getInt(cursor.getColumnIndex("isUpload")));
                collected.setCityCode(cursor.getString(cursor.getColumnIndex("cityCode")));
                collected.setIsDeleted(cursor.getInt(cursor.getColumnIndex("isDeleted")));
                collected.setLastQueryTime(cursor.getString(cursor.getColumnIndex("lastQueryTime")));
                collected.setQueryTimes(cursor.getInt(cursor.getColumnIndex("queryTimes")));
                collected.setCurrentStopName(cursor.getString(cursor.getColumnIndex("currentStopName")));
                collected.setEarilierStop(cursor.getInt(cursor.getColumnIndex("earilierStop")));
                collected.setOpenService(cursor.getInt(cursor.getColumnIndex("isOpenService"))!=0);
                collected.setSoundName(cursor.getString(cursor.getColumnIndex("soundName")));
                collected.setSoundPath(cursor.getString(cursor.getColumnIndex("soundPath")));
                collected.setVibrationCounts(cursor.getInt(cursor.getColumnIndex("vibrationCounts")));
                collected.setIsInnerRing(cursor.getString(cursor.getColumnIndex("isInnerRing")));
                collected.setRingId(cursor.getString(cursor.getColumnIndex("ringId")));
                list.add(collected);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }

        return list;
    }

    /**
     * Collects the stop ids of every active entry on one line in one city; a line saved at three
     * stops yields three ids, and the result is empty when none match.
     */
    public static Vector<String> queryStopIds(DatabaseHelper db, String lineId,String cityCode) {
        Vector<String> list = new Vector<String>();
        Cursor cursor = db.getReadableDatabase().rawQuery("select stopId from buslinecollected  where " +
                "isDeleted=0 and lineId = ? and cityCode=?", new String[]{lineId,cityCode});
        try {
            while (cursor.moveToNext()) {
                // Column 0 is stopId, the only column the query selects.
                list.add(cursor.getString(0));

            }
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }

        return list;
    }


    /**
     * Adds one to the stored query count of the active entry found by line, stop name and city,
     * and stamps lastQueryTime with the current date and time.
     */
    public static void incrementQueryTimes(DatabaseHelper db, String lineId, String currentStopName,String cityCode) {

        try {
            // The current count is read first because the update writes an absolute value; a
            // stored queryTimes of 4 is written back as 5.
            BusLineCollected collected=queryByStopName(db,lineId,currentStopName,cityCode);
            ContentValues values = new ContentValues();
            // If no active row matches, collected is null, this line throws, and the catch below
            // prints the error so the update never runs.
            values.put("queryTimes", collected.getQueryTimes()+1);
            values.put("lastQueryTime", DateUtil.getCurrentDate()+" "+ DateUtil.getCurrentTime());
            // The update uses the same filter as the lookup, so every matching duplicate row
            // receives the count computed from the first one.
            db.getReadableDatabase().update("buslinecollected", values, "lineId=? and isDeleted=0" +
                            " and currentStopName=? and cityCode=?",
                    new String[]{lineId, currentStopName,cityCode});

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Overwrites the row keyed by line id, stop id and city with the entry's values and returns
     * true when at least one row changed, false when nothing matched.
     */
    public static boolean updateCollected(DatabaseHelper db, BusLineCollected collected) {

        ContentValues values = new ContentValues();
        values.put("lineId", collected.getLineId());
        values.put("stopId", collected.getStopId());
        values.put("direction", collected.getDirection());
        values.put("currentStopName", collected.getCurrentStopName());
        values.put("jingdu", collected.getJingdu());
        values.put("weidu", collected.getWeidu());
        values.put("stopOrder", collected.getOrder());
        values.put("queryTimes", collected.getQueryTimes());
        values.put("phone", collected.getPhone());
        values.put("cityCode", collected.getCityCode());
        values.put("isDeleted", collected.getIsDeleted());
        values.put("isUpload",collected.getUpload());
        // The entry's own lastQueryTime is not used: every update stamps the row with the current
        // date and time.
        values.put("lastQueryTime", DateUtil.getCurrentDate()+" "+ DateUtil.getCurrentTime());
        values.put("earilierStop", collected.getEarilierStop());
        values.put("isOpenService", collected.isOpenService()?1:0);
        values.put("soundName", collected.getSoundName());
        values.put("soundPath", collected.getSoundPath());
        values.put("vibrationCounts", collected.getVibrationCounts());
        values.put("isInnerRing", collected.getIsInnerRing());
        values.put("ringId", collected.getRingId());

        // The filter has no isDeleted condition, so soft-deleted rows are updated too, and since
        // isDeleted and isUpload are written from the entry, this call can both set and clear
        // those flags.
        return db.getReadableDatabase().update("buslinecollected", values, "lineId = ? and stopId = ? and cityCode=?",
                new String[]{collected.getLineId(), collected.getStopId(),collected.getCityCode()})> 0;


    }

    /**
     * Returns active entries of the city whose isUpload is 0, without attaching lines.
     */
    public static List<BusLineCollected> queryUnuploaded(DatabaseHelper db,String cityCode) {
        Cursor cursor = null;
        // isDeleted=0 separates these rows from queryUnuploadedDeleted, which uses the same city
        // and upload state with isDeleted=1.
        String sql = "select * from buslinecollected  where isUpload=0 and cityCode=? and isDeleted=0";
        cursor = db.getReadableDatabase().rawQuery(sql, new String[]{cityCode});
        List<BusLineCollected> list = new ArrayList<BusLineCollected>();
        try {
            while (cursor != null && cursor.moveToNext()) {
                BusLineCollected collected = new BusLineCollected();
                collected.setLineId(cursor.getString(cursor.getColumnIndex("lineId")));
                collected.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
                collected.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                collected.setJingdu(cursor.getDouble(cursor.getColumnIndex("jingdu")));
                collected.setWeidu(cursor.getDouble(cursor.getColumnIndex("weidu")));
                collected.setStopId(cursor.getString(cursor.getColumnIndex("stopId")));
                collected.setOrder(cursor.getInt(cursor.getColumnIndex("stopOrder")));
                collected.setUpload(cursor.getInt(cursor.getColumnIndex("isUpload")));
                collected.setCityCode(cursor.getString(cursor.getColumnIndex("cityCode")));
                collected.setIsDeleted(cursor.getInt(cursor.getColumnIndex("isDeleted")));
                collected.setLastQueryTime(cursor.getString(cursor.getColumnIndex("lastQueryTime")));
                collected.setQueryTimes(cursor.getInt(cursor.getColumnIndex("queryTimes")));
                collected.setCurrentStopName(cursor.getString(cursor.getColumnIndex("currentStopName")));
                collected.setEarilierStop(cursor.getInt(cursor.getColumnIndex("earilierStop")));
                collected.setOpenService(cursor.getInt(cursor.getColumnIndex("isOpenService"))!=0);
                collected.setSoundName(cursor.getString(cursor.getColumnIndex("soundName")));
                collected.setSoundPath(cursor.getString(cursor.getColumnIndex("soundPath")));
                collected.setVibrationCounts(cursor.getInt(cursor.getColumnIndex("vibrationCounts")));
                collected.setIsInnerRing(cursor.getString(cursor.getColumnIndex("isInnerRing")));
                collected.setRingId(cursor.getString(cursor.getColumnIndex("ringId")));
                list.add(collected);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Returns the city's entries marked deleted while isUpload is still 0; such rows stay in the
     * table until deleteByStop or deleteCollectedList removes them.
     */
    public static List<BusLineCollected> queryUnuploadedDeleted(DatabaseHelper db,String cityCode) {
        Cursor cursor = null;
        String sql = "select * from buslinecollected  where isUpload=0 and cityCode=? and isDeleted=1";
        cursor = db.getReadableDatabase().rawQuery(sql, new String[]{cityCode});
        List<BusLineCollected> list = new ArrayList<BusLineCollected>();
        try {
            while (cursor != null && cursor.moveToNext()) {
                BusLineCollected collected = new BusLineCollected();
                collected.setLineId(cursor.getString(cursor.getColumnIndex("lineId")));
                collected.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
                collected.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                collected.setJingdu(cursor.getDouble(cursor.getColumnIndex("jingdu")));
                collected.setWeidu(cursor.getDouble(cursor.getColumnIndex("weidu")));
                collected.setStopId(cursor.getString(cursor.getColumnIndex("stopId")));
                collected.setOrder(cursor.getInt(cursor.getColumnIndex("stopOrder")));
                collected.setUpload(cursor.getInt(cursor.getColumnIndex("isUpload")));
                collected.setCityCode(cursor.getString(cursor.getColumnIndex("cityCode")));
                collected.setIsDeleted(cursor.getInt(cursor.getColumnIndex("isDeleted")));
                collected.setLastQueryTime(cursor.getString(cursor.getColumnIndex("lastQueryTime")));
                collected.setQueryTimes(cursor.getInt(cursor.getColumnIndex("queryTimes")));
                collected.setCurrentStopName(cursor.getString(cursor.getColumnIndex("currentStopName")));
                collected.setEarilierStop(cursor.getInt(cursor.getColumnIndex("earilierStop")));
                collected.setOpenService(cursor.getInt(cursor.getColumnIndex("isOpenService"))!=0);
                collected.setSoundName(cursor.getString(cursor.getColumnIndex("soundName")));
                collected.setSoundPath(cursor.getString(cursor.getColumnIndex("soundPath")));
                collected.setVibrationCounts(cursor.getInt(cursor.getColumnIndex("vibrationCounts")));
                collected.setIsInnerRing(cursor.getString(cursor.getColumnIndex("isInnerRing")));
                collected.setRingId(cursor.getString(cursor.getColumnIndex("ringId")));
                list.add(collected);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Returns the city's entries with both isDeleted=1 and isUpload=1; active uploaded rows have
     * no query of their own and appear only within queryByCity, which ignores isUpload.
     */
    public static List<BusLineCollected> queryUploadedDeleted(DatabaseHelper db,String cityCode) {
        Cursor cursor = null;
        String sql = "select * from buslinecollected  where isUpload=1 and cityCode=? and isDeleted=1";
        cursor = db.getReadableDatabase().rawQuery(sql, new String[]{cityCode});
        List<BusLineCollected> list = new ArrayList<BusLineCollected>();
        try {
            while (cursor != null && cursor.moveToNext()) {
                BusLineCollected collected = new BusLineCollected();
                collected.setLineId(cursor.getString(cursor.getColumnIndex("lineId")));
                collected.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
                collected.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                collected.setJingdu(cursor.getDouble(cursor.getColumnIndex("jingdu")));
                collected.setWeidu(cursor.getDouble(cursor.getColumnIndex("weidu")));
                collected.setStopId(cursor.getString(cursor.getColumnIndex("stopId")));
                collected.setOrder(cursor.getInt(cursor.getColumnIndex("stopOrder")));
                collected.setUpload(cursor.getInt(cursor.getColumnIndex("isUpload")));
                collected.setCityCode(cursor.getString(cursor.getColumnIndex("cityCode")));
                collected.setIsDeleted(cursor.getInt(cursor.getColumnIndex("isDeleted")));
                collected.setLastQueryTime(cursor.getString(cursor.getColumnIndex("lastQueryTime")));
                collected.setQueryTimes(cursor.getInt(cursor.getColumnIndex("queryTimes")));
                collected.setCurrentStopName(cursor.getString(cursor.getColumnIndex("currentStopName")));
                collected.setEarilierStop(cursor.getInt(cursor.getColumnIndex("earilierStop")));
                collected.setOpenService(cursor.getInt(cursor.getColumnIndex("isOpenService"))!=0);
                collected.setSoundName(cursor.getString(cursor.getColumnIndex("soundName")));
                collected.setSoundPath(cursor.getString(cursor.getColumnIndex("soundPath")));
                collected.setVibrationCounts(cursor.getInt(cursor.getColumnIndex("vibrationCounts")));
                collected.setIsInnerRing(cursor.getString(cursor.getColumnIndex("isInnerRing")));
                collected.setRingId(cursor.getString(cursor.getColumnIndex("ringId")));
                list.add(collected);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Finds the active entry by line, stop name and city, the same match used by exists and
     * incrementQueryTimes, and returns the first row or null; unlike queryCollected it does not
     * attach the line.
     */
    public static BusLineCollected queryByStopName(DatabaseHelper db, String lineId, String stopName,String cityCode) {
        Cursor cursor = null;
        String sql = "select * from buslinecollected where lineId=? and isDeleted=0 and currentStopName=? and cityCode=?";

        cursor = db.getReadableDatabase().rawQuery(sql, new String[]{lineId, stopName,cityCode});
        BusLineCollected collected = null;
        try {
            // An empty result leaves collected null, which in incrementQueryTimes leads to the
            // exception that skips the update.
            if (cursor != null && cursor.moveToFirst()) {
                collected = new BusLineCollected();
                collected.setCurrentStopName(cursor.getString(cursor.getColumnIndex("currentStopName")));

                collected.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
                collected.setJingdu(cursor.getDouble(cursor.getColumnIndex("jingdu")));
                collected.setWeidu(cursor.getDouble(cursor.getColumnIndex("weidu")));
                collected.setLastQueryTime(cursor.getString(cursor.getColumnIndex("lastQueryTime")));
                collected.setLineId(cursor.getString(cursor.getColumnIndex("lineId")));
                collected.setOrder(cursor.getInt(cursor.getColumnIndex("stopOrder")));
                collected.setQueryTimes(cursor.getInt(cursor.getColumnIndex("queryTimes")));
                collected.setStopId(cursor.getString(cursor.getColumnIndex("stopId")));
                collected.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                collected.setIsDeleted(cursor.getInt(cursor.getColumnIndex("isDeleted")));
                collected.setCityCode(cursor.getString(cursor.getColumnIndex("cityCode")));
                collected.setUpload(cursor.getInt(cursor.getColumnIndex("isUpload")));
                collected.setEarilierStop(cursor.getInt(cursor.getColumnIndex("earilierStop")));
                collected.setOpenService(cursor.getInt(cursor.getColumnIndex("isOpenService"))!=0);
                collected.setSoundName(cursor.getString(cursor.getColumnIndex("soundName")));
                collected.setSoundPath(cursor.getString(cursor.getColumnIndex("soundPath")));
                collected.setVibrationCounts(cursor.getInt(cursor.getColumnIndex("vibrationCounts")));
                collected.setIsInnerRing(cursor.getString(cursor.getColumnIndex("isInnerRing")));
                collected.setRingId(cursor.getString(cursor.getColumnIndex("ringId")));

            }
        } catch (Exception e) {
            // A read error is printed and not rethrown, so the caller receives a partly filled
            // entry, or null if the failure came before the entry was created.
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();

            }
        }
        return collected;

    }
}
