/*
 * Turns parsed server replies into bus models: one line, its stops flagged from the local
 * collected list, live bus positions, collected lines, and a flattened nearby list. The methods
 * that take a NetResponseResult catch parse errors themselves. parseBusLine then returns null, and
 * the list methods return the entries built before the failure. The methods that take a JSONArray
 * throw JSONException to the caller. parseNearby also sorts stops and emits typed rows, with a
 * separator row for display.
 */
package com.zt.publicmodule.core.net;

import android.content.Context;

import com.zt.publicmodule.core.util.LocationUtil;
import com.zt.publicmodule.core.database.BusDataManager;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreferences;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.BusLive;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.model.Nearby;
import com.zt.publicmodule.core.model.NearbyStop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetResponseParser {

    /**
     * 解析公交线路
     */
    public static BusLine parseBusLine(NetResponseResult result) {
        // Expects data to be a JSON object; NetResponseResult.parse stores it in dataObject only
        // in that case.
        JSONObject dataObject = result.getDataObject();
        BusLine busline = null;
        try {
            // A missing "l" object throws here and the method returns null; the optString calls
            // below give "" for any absent key.
            JSONObject lineObject = dataObject.getJSONObject("l");
            // 线路
            busline = new BusLine();
            busline.setLineId(lineObject.optString("i"));
            busline.setLineName(lineObject.optString("n"));
            busline.setStartStopName(lineObject.optString("s"));
            busline.setEndStopName(lineObject.optString("e"));
            busline.setFirstTime(lineObject.optString("t1"));
            busline.setLastTime(lineObject.optString("t2"));
            busline.setPrice(lineObject.optString("p"));
            busline.setReverseLineId(lineObject.optString("i2"));
            busline.setBeBus(lineObject.optString("b"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return busline;
    }

    /**
     * 解析公交站点列表
     */
    public static List<BusStop> parseBusStops(NetResponseResult result, Context mContext, DatabaseHelper databaseHelper, String lineId) {
        List<BusStop> busstops = new ArrayList<BusStop>();

        SettingPreferences settingPreferences = new SettingPreferences(databaseHelper);
        String phone = settingPreferences.getUser().getPhone();

        // The phone (empty becomes "0") is passed along, but the lookup does not use it.
        String phoneKey = "".equals(phone) ? "0" : phone;
        // The returned ids decide which stops of this line are marked as collected in the loop
        // below.
        Vector<String> stopIds = BusDataManager.getCollectedIds(databaseHelper, "0575", lineId, phoneKey);

        JSONObject dataObject = result.getDataObject();
        JSONArray jArray = dataObject.optJSONArray("s");
        try {
            // A missing or empty "s" array yields an empty list. A stop lacking i, n, m or o
            // throws out of the loop, so the list keeps only the stops parsed before it.
            if (jArray != null && jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject stopJson = jArray.getJSONObject(i);
                    BusStop busstop = new BusStop();
                    busstop.setJingdu(stopJson.optDouble("j"));
                    busstop.setWeidu(stopJson.optDouble("w"));
                    busstop.setStopId(stopJson.getString("i"));
                    busstop.setStopName(stopJson.getString("n"));
                    busstop.setMetro(stopJson.getString("m"));
                    busstop.setOrder(Integer.valueOf(stopJson.getString("o")));
                    // A stop is flagged only when its id appears among the collected ids;
                    // Vector.contains scans the ids linearly.
                    busstop.setCollected(stopIds.contains(busstop.getStopId()));
                    busstops.add(busstop);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return busstops;
    }

    public static List<BusLive> parseBusLives(NetResponseResult result, String order) {
        List<BusLive> buslives = new ArrayList<BusLive>();
        try {
            JSONObject dataobj = result.getDataObject();
            // Reads the reply's data as a top-level array; if data was an object or absent,
            // buslist is null and an empty list is returned.
            JSONArray buslist = result.getDataArray();
            if (buslist != null && buslist.length() > 0) {
                for (int i = 0; i < buslist.length(); i++) {
                    BusLive buslive = new BusLive();
                    // Each entry is one pipe-separated string:
                    // carId|busType|order|arrived|jingdu|weidu. For example "c1|t|5|0|120.1|30.2"
                    // gives order 5, arrived 0, jingdu 120.1 and weidu 30.2. The pipe is escaped
                    // because split takes a regex. A short or non-numeric entry throws, and the
                    // catch below keeps the buses parsed before it.
                    String[] data = buslist.getString(i).split("\\|");
                    buslive.setArrived(Integer.valueOf(data[3]));
                    buslive.setBusNum(1);
                    buslive.setOrder(Integer.valueOf(data[2]));
                    buslive.setJingdu(Double.valueOf(data[4]));
                    buslive.setWeidu(Double.valueOf(data[5]));
                    buslive.setCarId(data[0]);
                    buslive.setBusType(data[1]);
                    buslives.add(buslive);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return buslives;
    }

    /**
     * Converts a raw array of collected-line entries into models, keeping array order.
     */
    public static List<BusLineCollected> parseCollectedLines(JSONArray collectedLinesJson) throws JSONException {
        List<BusLineCollected> collectedLinesList = new ArrayList<BusLineCollected>();

        // Missing keys become "" via optString; an element that is not an object throws
        // JSONException to the caller.
        for (int i = 0; i < collectedLinesJson.length(); i++) {
            JSONObject collectedStopJson = collectedLinesJson.getJSONObject(i);
            BusLineCollected collectedLine = new BusLineCollected();
            collectedLine.setLineId(collectedStopJson.optString("i"));
            collectedLine.setStopId(collectedStopJson.optString("si"));
            collectedLine.setStopNum(collectedStopJson.optString("nb"));
            collectedLinesList.add(collectedLine);
        }
        return collectedLinesList;
    }

    public static List<Nearby> parseNearby(JSONArray nearbyJson, double jingdu, double weidu) throws JSONException {
        List<NearbyStop> nearbyList = new ArrayList<NearbyStop>();

        // 解析Json并构建NearbyStop对象
        boolean isExist = false;
        // isExist turns true once any stop has at least one favorite entry, and only then are the
        // stops sorted below.
        for (int i = 0; i < nearbyJson.length(); i++) {
            JSONObject nearbyStopJon = nearbyJson.getJSONObject(i);
            NearbyStop nearbyStop = new NearbyStop();
            nearbyStop.setStopId(nearbyStopJon.optString("i"));
            nearbyStop.setStopName(nearbyStopJon.optString("n"));
            // Coordinates use getDouble, so a stop without j or w throws to the caller, unlike the
            // optString name fields.
            nearbyStop.setJingdu(nearbyStopJon.getDouble("j"));
            nearbyStop.setWeidu(nearbyStopJon.getDouble("w"));
            // Distance is measured from the given point (jingdu, weidu) to the stop, whose j and w
            // keys hold its jingdu and weidu.
            nearbyStop.setDistance(LocationUtil.getDistance(jingdu, weidu, nearbyStop.getJingdu(), nearbyStop.getWeidu()));

            // 普通线路可能有多条
            JSONArray ordinaryLinesJson = nearbyStopJon.optJSONArray("l");
            // Ordinary lines are optional, and absent keys inside a line default to "" or 0.
            if (ordinaryLinesJson != null) {
                for (int j2 = 0; j2 < ordinaryLinesJson.length(); j2++) {
                    JSONObject lineJson = ordinaryLinesJson.getJSONObject(j2);
                    NearbyStop.Line line = nearbyStop.new Line();
                    line.setLineName(lineJson.optString("n"));
                    line.setLineId0(lineJson.optString("0i"));
                    line.setNextStopName0(lineJson.optString("0ns"));
                    line.setDistance0(lineJson.optInt("0nb"));
                    line.setLineId1(lineJson.optString("1i"));
                    line.setNextStopName1(lineJson.optString("1ns"));
                    line.setDistance1(lineJson.optInt("1nb"));
                    nearbyStop.addLines(line);
                }
            }

            // 收藏线路可能有多条
            JSONArray favoritesJson = nearbyStopJon.optJSONArray("f");
            if (favoritesJson != null) {
                // Favorites use the strict getters, so a favorite missing i, n, ns or b throws to
                // the caller.
                for (int j2 = 0; j2 < favoritesJson.length(); j2++) {
                    JSONObject favoriteJson = favoritesJson.getJSONObject(j2);
                    NearbyStop.Favorite favorite = nearbyStop.new Favorite();
                    favorite.setLineId(favoriteJson.getString("i"));
                    favorite.setLineName(favoriteJson.getString("n"));
                    favorite.setNextStopName(favoriteJson.getString("ns"));
                    favorite.setDistance(favoriteJson.getInt("b"));
                    nearbyStop.addFavorites(favorite);
                    isExist = true;
                }
            }
            // Every stop is kept, with or without lines or favorites.
            nearbyList.add(nearbyStop);
        }

        // 有收藏线路就排序
        if (isExist) {
            // 站点排序
            Collections.sort(nearbyList, new Comparator<NearbyStop>() {
                // Orders by distance ascending; this pass fixes the tie order that the next sort
                // preserves.
                public int compareDistance(NearbyStop nearbyStop0, NearbyStop nearbyStop1) {
                    // Nearer stops sort first; equal distances return 0.
                    if (nearbyStop0.getDistance() < nearbyStop1.getDistance()) {
                        return -1;
                    }
                    if (nearbyStop0.getDistance() > nearbyStop1.getDistance()) {
                        return 1;
                    }
                    return 0;
                }

                @Override
                public int compare(NearbyStop object0, NearbyStop object1) {
                    return compareDistance(object0, object1);
                }
            });

            // 收藏线路排序
            Collections.sort(nearbyList, new Comparator<NearbyStop>() {
                // Collections.sort is stable, so sorting by favorite count descending keeps the
                // distance order within equal counts. For example, stops A (distance 300, 0
                // favorites), B (100, 0) and C (500, 2) become B, A, C after the first pass and C,
                // B, A after this one.
                public int compareFavorites(NearbyStop nearbyStop0, NearbyStop nearbyStop1) {
                    if (nearbyStop0.getFavorites().size() < nearbyStop1.getFavorites().size()) {
                        return 1;
                    }
                    if (nearbyStop0.getFavorites().size() > nearbyStop1.getFavorites().size()) {
                        return -1;
                    }
                    return 0;
                }

                @Override
                public int compare(NearbyStop object0, NearbyStop object1) {
                    return compareFavorites(object0, object1);
                }


            });
        }

        // 解析后的Nearby对象
        List<Nearby> nearbies = new ArrayList<Nearby>();

        // 构建Nearby对象
        for (NearbyStop nearbyStop : nearbyList) {
            // Each stop becomes a type "1" row, followed by one type "2" row per favorite and one
            // type "3" row per ordinary line, so detail rows stay grouped under their stop.
            Nearby nearby = new Nearby();
            nearby.setType("1");
            nearby.setStopId(nearbyStop.getStopId());
            nearby.setStopName(nearbyStop.getStopName());
            nearby.setJingdu(nearbyStop.getJingdu());
            nearby.setWeidu(nearbyStop.getWeidu());
            nearby.setDistance(nearbyStop.getDistance());
            nearbies.add(nearby);

            for (NearbyStop.Favorite favorite : nearbyStop.getFavorites()) {
                Nearby favoriteRow = new Nearby();
                favoriteRow.setType("2");
                favoriteRow.setLineId(favorite.getLineId());
                favoriteRow.setLineName(favorite.getLineName());
                favoriteRow.setStopName(nearbyStop.getStopName());
                favoriteRow.setNextStopName(favorite.getNextStopName());
                favoriteRow.setDistance(favorite.getDistance());
                favoriteRow.setOrder(favorite.getOrder());
                nearbies.add(favoriteRow);
            }
            for (NearbyStop.Line line : nearbyStop.getLines()) {
                Nearby lineRow = new Nearby();
                lineRow.setType("3");
                lineRow.setStopName(nearbyStop.getStopName());
                lineRow.setLineName(line.getLineName());
                lineRow.setLineId0(line.getLineId0());
                lineRow.setNextStopName0(line.getNextStopName0());
                lineRow.setDistance0(line.getDistance0());
                lineRow.setLineId1(line.getLineId1());
                lineRow.setNextStopName1(line.getNextStopName1());
                lineRow.setDistance1(line.getDistance1());
                nearbies.add(lineRow);
            }
        }

        // Scans from the end for the last favorite or line row; -1 means no stop had any.
        int position = -1;
        for (int i = nearbies.size() - 1; i >= 0; i--) {
            if ((nearbies.get(i).getType().equals("3") || nearbies.get(i).getType().equals("2"))) {
                position = i;
                break;
            }
        }

        if (position != -1) {
            // 插入Nearby对象
            Nearby nearby = new Nearby();
            nearby.setType("4");
            nearby.setStopName("其他站点");
            // The type "4" row goes right after that last detail row. For rows typed 1,2,3,1 the
            // last detail row is at index 2, so the separator lands at index 3, giving 1,2,3,4,1.
            // With no detail rows nothing is inserted.
            nearbies.add(position + 1, nearby);
        }
        return nearbies;
    }

    /**
     * 车辆lives
     */
    public static List<BusLive> parseBusLiveList(NetResponseResult result, String order) {
        List<BusLive> buslives = new ArrayList<BusLive>();
        try {
            JSONObject dataobj = result.getDataObject();
            // Here the buses sit under the "b" key of the data object rather than in a top-level
            // array; a missing key or data object throws, and an empty list comes back.
            JSONArray buslist = dataobj.getJSONArray("b");
            if (buslist != null && buslist.length() > 0) {
                for (int i = 0; i < buslist.length(); i++) {
                    BusLive buslive = new BusLive();
                    // Entries use the same pipe-separated layout as in parseBusLives.
                    String[] data = buslist.getString(i).split("\\|");
                    buslive.setArrived(Integer.valueOf(data[3]));
                    buslive.setBusNum(1);
                    buslive.setOrder(Integer.valueOf(data[2]));
                    buslive.setJingdu(Double.valueOf(data[4]));
                    buslive.setWeidu(Double.valueOf(data[5]));
                    buslive.setCarId(data[0]);
                    buslive.setBusType(data[1]);
                    buslives.add(buslive);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buslives;
    }

}
