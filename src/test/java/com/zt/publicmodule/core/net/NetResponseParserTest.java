/*
 * Feeds NetResponseResult.parse and NetResponseParser hand-written server bodies that use their
 * one- and two-letter keys. The tests check that a failed result carries only the message, and
 * that a list parse stops at the first bad entry but keeps what it read before. They also check
 * that nearby favourites need a "b" field, and in what order nearby stops come back.
 */
package com.zt.publicmodule.core.net;

import com.zt.publicmodule.core.model.BusLive;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.model.Nearby;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fenvolin.jalrodexBus.TestApp;
import com.fenvolin.jalrodexBus.TestDatabases;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class NetResponseParserTest {

    @Test
    public void aFailedResultCodeCarriesTheServersMessageAndNoData() throws Exception {
        // resultCode "0" counts as failure: the message comes from resultDes, and getDataObject is
        // null even though data holds an object.
        NetResponseResult result = NetResponseResult.parse("{\"resultCode\":\"0\",\"resultDes\":\"查无此线路\",\"data\":{\"l\":{}}}");
        assertFalse(result.isSuccess());
        assertEquals("查无此线路", result.getMessage());
        assertNull(result.getDataObject());
        try {
            NetResponseResult.parse("<html>502</html>");
            fail("a body that is not JSON must throw");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void malformedEntriesEndTheListsWithWhatWasReadBefore() throws Exception {
        TestApp.init();
        // The second stop has no "o" field, so parseBusStops returns only S001. The same body,
        // which has no "l" object, gives no line at all.
        NetResponseResult line = NetResponseResult.parse("{\"resultCode\":\"1\",\"data\":{\"s\":["
                + "{\"i\":\"S001\",\"n\":\"绍兴北站\",\"m\":\"0\",\"o\":\"1\",\"j\":120.5743,\"w\":30.062},"
                + "{\"i\":\"S002\",\"n\":\"绍兴火车站\",\"m\":\"0\",\"j\":120.579,\"w\":30.0125}]}}");
        List<BusStop> stops = NetResponseParser.parseBusStops(line, RuntimeEnvironment.getApplication(),
                TestDatabases.bundled(RuntimeEnvironment.getApplication()), "up-1路");
        assertEquals(1, stops.size());
        assertNull(NetResponseParser.parseBusLine(line));

        // Each bus is a pipe-separated string whose third field becomes the order, so the first
        // entry gives 4. The second holds "x" there and ends the list, so the valid third entry,
        // with order 7, is dropped too.
        NetResponseResult buses = NetResponseResult.parse("{\"resultCode\":\"1\",\"data\":"
                + "[\"1-0752|11|4|0|120.58|30.0\",\"1-0800|12|x|1|120.57|30.06\",\"1-0744|11|7|0|120.58|29.99\"]}");
        List<BusLive> lives = NetResponseParser.parseBusLives(buses, "0");
        assertEquals(1, lives.size());
        assertEquals(4, lives.get(0).getOrder());
        // the same array where an object with "b" is expected gives no buses
        assertTrue(NetResponseParser.parseBusLiveList(buses, "0").isEmpty());

        try {
            // This favourite lacks the "b" field that every favourite in the next test carries,
            // and parseNearby throws instead of skipping the entry.
            NetResponseParser.parseNearby(new JSONArray("[{\"i\":\"S006\",\"n\":\"城市广场\",\"j\":120.5815,\"w\":29.993,"
                    + "\"f\":[{\"i\":\"up-1路\",\"n\":\"1路\",\"ns\":\"鲁迅故里\"}]}]"), 120.58, 29.99);
            fail("a favourite without its distance must throw");
        } catch (JSONException expected) {
        }
        // One stop with one line under "l" gives three rows, typed 1, 3 and 4 in that order.
        List<Nearby> nearby = NetResponseParser.parseNearby(new JSONArray("[{\"i\":\"S006\",\"n\":\"城市广场\","
                + "\"j\":120.5815,\"w\":29.993,\"l\":[{\"n\":\"8路\",\"0i\":\"up-8路\",\"0ns\":\"大校场\",\"0nb\":2}]}]"), 120.5815, 29.993);
        assertEquals("[1, 3, 4]", types(nearby));
    }

    @Test
    public void stopsWithAsManyFavouritesComeNearestFirst() throws Exception {
        // 32 stops northwards, about 110 m apart; every other one holds two favourites
        JSONArray stops = new JSONArray();
        for (int k = 0; k < 32; k++) {
            JSONArray favourites = new JSONArray();
            // The inner loop runs once for even k and twice for odd k, so odd stops hold 1路 and
            // 2路, and even stops hold 1路 only.
            for (int f = 0; f <= k % 2; f++) {
                favourites.put(new JSONObject().put("i", "up-" + (f + 1) + "路").put("n", (f + 1) + "路")
                        .put("ns", "鲁迅故里").put("b", 2));
            }
            // All stops share longitude 120.58 and step north by 0.001 degrees of latitude from
            // the query point. Distance therefore grows with k, and S0 sits on the point itself.
            stops.put(new JSONObject().put("i", "S" + k).put("n", "站" + k).put("j", 120.58)
                    .put("w", 29.99 + 0.001 * k).put("f", favourites));
        }
        StringBuilder expected = new StringBuilder();
        for (int k = 0; k < 32; k++) {
            // the two-favourite stops, then the others, each nearest first
            expected.append("S").append(k < 16 ? 2 * k + 1 : 2 * (k - 16)).append(' ');
        }
        StringBuilder order = new StringBuilder();
        for (Nearby row : NetResponseParser.parseNearby(stops, 120.58, 29.99)) {
            // Only type 1 rows are counted; the expected string shows exactly one of them per
            // stop.
            if ("1".equals(row.getType())) {
                order.append(row.getStopId()).append(' ');
            }
        }
        assertEquals(expected.toString(), order.toString());
    }

    private static String types(List<Nearby> rows) {
        StringBuilder sb = new StringBuilder("[");
        for (Nearby row : rows) {
            sb.append(sb.length() > 1 ? ", " : "").append(row.getType());
        }
        return sb.append("]").toString();
    }
}
