// Stand-in for the bus data server (HomeConstants.baseUrl): search, line, detailData, station,
// nearyBy, areas and favorites over its own small data set for city 0575 (bus-data.json beside it,
// the same lines and stops as the bundled database). Live buses are computed from the clock: buses
// leave the first stop every intervalTime minutes from firstTime to lastTime and take
// minutesPerStop minutes from stop to stop.
package standin;

import com.fenvolin.bus.homemodule.core.HomeConstants;
import com.zt.publicmodule.core.util.RsaUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusServer extends StandInServer {

    public static final String PATH = "/app/v2/bus/";
    private static BusServer shared;

    private final Map<String, JSONObject> stops = new LinkedHashMap<>();
    private final Map<String, JSONObject> lines = new LinkedHashMap<>();
    private final Map<String, String> encryptedIds = new HashMap<>();
    private final int minutesPerStop;
    private volatile Clock clock = Clock.systemDefaultZone();

    /**
     * Starts the server once per JVM and points the app's bus base URL at it.
     */
    public static synchronized BusServer shared() throws Exception {
        if (shared == null) {
            shared = new BusServer();
        }
        HomeConstants.baseUrl = shared.start() + PATH;
        return shared;
    }

    BusServer() throws Exception {
        InputStream in = BusServer.class.getResourceAsStream("bus-data.json");
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        JSONObject data = new JSONObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
        minutesPerStop = data.getInt("minutesPerStop");
        JSONArray stopArray = data.getJSONArray("stops");
        for (int i = 0; i < stopArray.length(); i++) {
            stops.put(stopArray.getJSONObject(i).getString("i"), stopArray.getJSONObject(i));
        }
        JSONArray lineArray = data.getJSONArray("lines");
        for (int i = 0; i < lineArray.length(); i++) {
            lines.put(lineArray.getJSONObject(i).getString("i"), lineArray.getJSONObject(i));
        }
    }

    /**
     * The clock the live buses are computed from; a test that sets it sets it back.
     */
    public void setClock(Clock clock) {
        this.clock = clock == null ? Clock.systemDefaultZone() : clock;
    }

    @Override
    protected String handle(String method, String path, String query, String body) throws Exception {
        if (!"POST".equals(method) || !path.startsWith(PATH)) {
            return null;
        }
        JSONObject request = new JSONObject(body);
        Object data;
        switch (path.substring(PATH.length())) {
            case "search":
                data = search(request.optString("key"));
                break;
            case "line":
                JSONObject line = lines.get(decrypt(request.optString("lineId")));
                data = line == null ? null : lineDetail(line);
                break;
            case "detailData":
                line = lines.get(decrypt(request.optString("lineId")));
                data = line == null ? null : new JSONArray(liveBuses(line));
                break;
            case "station":
                String stopId = decrypt(request.optString("stationId"));
                data = stops.containsKey(stopId) ? new JSONObject().put("l", linesAt(stopId)) : null;
                break;
            case "nearyBy":
                data = nearby(request);
                break;
            case "areas":
                data = areas(request);
                break;
            case "favorites":
                data = favorites(request.optJSONArray("favorites"));
                break;
            default:
                return null;
        }
        JSONObject inner = data == null
                ? new JSONObject().put("resultCode", "0").put("resultDes", "查无此线路或站点")
                : new JSONObject().put("resultCode", "1").put("data", data);
        return new JSONObject().put("success", true).put("data", inner.toString()).toString();
    }

    /**
     * The app sends ids encrypted with its public key (no padding, so one ciphertext per id); the
     * server has no private key, so it encrypts its own ids the same way and compares.
     */
    private synchronized String decrypt(String encrypted) {
        if (encryptedIds.isEmpty()) {
            List<String> ids = new ArrayList<>(lines.keySet());
            ids.addAll(stops.keySet());
            for (String id : ids) {
                encryptedIds.put(RsaUtil.encryptWithPublicKey(id).replaceAll("\\s", ""), id);
            }
        }
        return encryptedIds.get(encrypted.replaceAll("\\s", ""));
    }

    private JSONObject search(String key) throws Exception {
        JSONArray foundLines = new JSONArray();
        JSONArray foundStops = new JSONArray();
        String upper = key.trim().toUpperCase();
        if (!upper.isEmpty()) {
            for (JSONObject line : lines.values()) {
                if (line.getString("n").toUpperCase().contains(upper) || line.getString("no").equals(upper)) {
                    List<String> ids = stopIds(line);
                    foundLines.put(new JSONObject().put("i", line.getString("i")).put("n", line.getString("n"))
                            .put("lineNo", line.getString("no")).put("direction", String.valueOf(line.getInt("d")))
                            .put("startStopName", stopName(ids.get(0)))
                            .put("e", stopName(ids.get(ids.size() - 1))));
                }
            }
            for (JSONObject stop : stops.values()) {
                if (stop.getString("n").toUpperCase().contains(upper)) {
                    foundStops.put(brief(stop));
                }
            }
        }
        return new JSONObject().put("l", foundLines).put("s", foundStops);
    }

    private JSONObject lineDetail(JSONObject line) throws Exception {
        List<String> ids = stopIds(line);
        JSONObject head = new JSONObject().put("i", line.getString("i")).put("n", line.getString("n"))
                .put("s", stopName(ids.get(0))).put("e", stopName(ids.get(ids.size() - 1)))
                .put("t1", line.getString("t1")).put("t2", line.getString("t2"))
                .put("p", line.getString("p")).put("i2", line.getString("i2"));
        JSONArray stopArray = new JSONArray();
        for (int i = 0; i < ids.size(); i++) {
            stopArray.put(brief(stops.get(ids.get(i))).put("m", "0").put("o", String.valueOf(i + 1)));
        }
        return new JSONObject().put("l", head).put("s", stopArray).put("b", new JSONArray(liveBuses(line)));
    }

    /**
     * Buses on the road now, as "carId|busType|order|arrived|lng|lat": arrived 1 stands at stop
     * `order` (its first minute there), arrived 0 is on the way to stop `order`.
     */
    private List<String> liveBuses(JSONObject line) throws Exception {
        List<String> buses = new ArrayList<>();
        List<String> ids = stopIds(line);
        int now = minutes(LocalTime.now(clock).toString());
        int first = minutes(line.getString("t1"));
        int last = minutes(line.getString("t2"));
        int interval = line.getInt("it");
        for (int start = first; start <= last; start += interval) {
            int elapsed = now - start;
            if (elapsed < 0 || elapsed > (ids.size() - 1) * minutesPerStop) {
                continue;
            }
            int passed = elapsed / minutesPerStop;
            int rest = elapsed % minutesPerStop;
            boolean standing = rest == 0;
            int order = standing ? passed + 1 : passed + 2;
            JSONObject from = stops.get(ids.get(passed));
            JSONObject to = stops.get(ids.get(standing ? passed : passed + 1));
            double f = (double) rest / minutesPerStop;
            double lng = from.getDouble("j") + (to.getDouble("j") - from.getDouble("j")) * f;
            double lat = from.getDouble("w") + (to.getDouble("w") - from.getDouble("w")) * f;
            String carId = line.getString("no") + "-" + String.format("%02d%02d", start / 60, start % 60);
            String busType = (start / interval) % 2 == 0 ? "11" : "12";
            buses.add(carId + "|" + busType + "|" + order + "|" + (standing ? 1 : 0) + "|" + lng + "|" + lat);
        }
        return buses;
    }

    /**
     * Distance code of the nearest bus still to come to the stop at `order` (1-based): 0 standing
     * there, -1 on its way in, else the stops still to go, -2 none on the road before it.
     */
    private int distance(JSONObject line, int order) throws Exception {
        double best = Double.MAX_VALUE;
        for (String bus : liveBuses(line)) {
            String[] parts = bus.split("\\|");
            int busOrder = Integer.parseInt(parts[2]);
            int arrived = Integer.parseInt(parts[3]);
            if (busOrder == order) {
                best = Math.min(best, arrived == 1 ? 0 : 0.5);
            } else if (busOrder < order) {
                best = Math.min(best, order - busOrder + (1 - arrived));
            }
        }
        return best == Double.MAX_VALUE ? -2 : best == 0.5 ? -1 : (int) best;
    }

    /**
     * The lines at a stop, both directions in one entry: ids, next stop and distance code; a
     * direction that ends at the stop is left out.
     */
    private JSONArray linesAt(String stopId) throws Exception {
        Map<String, JSONObject> byName = new LinkedHashMap<>();
        for (JSONObject line : lines.values()) {
            List<String> ids = stopIds(line);
            int index = ids.indexOf(stopId);
            if (index < 0 || index == ids.size() - 1) {
                continue;
            }
            JSONObject entry = byName.get(line.getString("n"));
            if (entry == null) {
                entry = new JSONObject().put("n", line.getString("n"));
                byName.put(line.getString("n"), entry);
            }
            String d = String.valueOf(line.getInt("d"));
            entry.put(d + "i", line.getString("i")).put(d + "ns", stopName(ids.get(index + 1)))
                    .put(d + "nb", distance(line, index + 1));
        }
        return new JSONArray(byName.values());
    }

    /**
     * Stops within 1000 m of the point, nearest first, each with its lines and the asked
     * favourites (line, stop) that stand at it.
     */
    private JSONArray nearby(JSONObject request) throws Exception {
        double lat = Double.parseDouble(request.getString("latitude"));
        double lng = Double.parseDouble(request.getString("longitude"));
        JSONArray favorites = request.optJSONArray("favorites");
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject stop : stops.values()) {
            if (meters(lat, lng, stop.getDouble("w"), stop.getDouble("j")) <= 1000) {
                near.add(stop);
            }
        }
        near.sort((a, b) -> Double.compare(meters(lat, lng, a.optDouble("w"), a.optDouble("j")),
                meters(lat, lng, b.optDouble("w"), b.optDouble("j"))));
        JSONArray result = new JSONArray();
        for (JSONObject stop : near) {
            String stopId = stop.getString("i");
            JSONArray favs = new JSONArray();
            for (int i = 0; favorites != null && i < favorites.length(); i++) {
                JSONObject fav = favorites.getJSONObject(i);
                JSONObject line = lines.get(fav.optString("l"));
                int index = line == null ? -1 : stopIds(line).indexOf(stopId);
                if (stopId.equals(fav.optString("s")) && index >= 0 && index < stopIds(line).size() - 1) {
                    favs.put(new JSONObject().put("i", line.getString("i")).put("n", line.getString("n"))
                            .put("ns", stopName(stopIds(line).get(index + 1))).put("b", distance(line, index + 1)));
                }
            }
            result.put(brief(stop).put("l", linesAt(stopId)).put("f", favs));
        }
        return result;
    }

    /**
     * Stops inside the box. The app fills the names as left longitude (xlatitude), top latitude
     * (xlongitude), right longitude (ylatitude) and bottom latitude (ylongitude).
     */
    private JSONArray areas(JSONObject request) throws Exception {
        double lng1 = request.getDouble("xlatitude");
        double lat1 = request.getDouble("xlongitude");
        double lng2 = request.getDouble("ylatitude");
        double lat2 = request.getDouble("ylongitude");
        JSONArray result = new JSONArray();
        for (JSONObject stop : stops.values()) {
            double j = stop.getDouble("j");
            double w = stop.getDouble("w");
            if (j >= Math.min(lng1, lng2) && j <= Math.max(lng1, lng2)
                    && w >= Math.min(lat1, lat2) && w <= Math.max(lat1, lat2)) {
                result.put(brief(stop));
            }
        }
        return result;
    }

    private JSONArray favorites(JSONArray favorites) throws Exception {
        JSONArray result = new JSONArray();
        for (int i = 0; favorites != null && i < favorites.length(); i++) {
            JSONObject fav = favorites.getJSONObject(i);
            JSONObject line = lines.get(fav.optString("l"));
            int index = line == null ? -1 : stopIds(line).indexOf(fav.optString("s"));
            result.put(new JSONObject().put("i", fav.optString("l")).put("si", fav.optString("s"))
                    .put("nb", String.valueOf(index < 0 ? -3 : distance(line, index + 1))));
        }
        return result;
    }

    private JSONObject brief(JSONObject stop) throws Exception {
        return new JSONObject().put("i", stop.getString("i")).put("n", stop.getString("n"))
                .put("j", stop.getDouble("j")).put("w", stop.getDouble("w"));
    }

    private String stopName(String stopId) throws Exception {
        return stops.get(stopId).getString("n");
    }

    private static List<String> stopIds(JSONObject line) throws Exception {
        List<String> ids = new ArrayList<>();
        JSONArray array = line.getJSONArray("s");
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.getString(i));
        }
        return ids;
    }

    private static int minutes(String time) {
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.toRadians(lat1);
        double b = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((b - a) / 2), 2)
                + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
    }
}
