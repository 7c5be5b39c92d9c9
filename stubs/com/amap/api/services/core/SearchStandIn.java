// Stand-in for the AMap search SDK's link to its own servers, which can't be reached here (the served
// search jar keeps its result classes; RouteSearch, PoiSearch, GeocodeSearch and Inputtips in stubs/
// replace the classes that ask its hosts). A search posts its query as JSON with an "action" to the
// backend that the system property "cytavel.backend" names (stubs/backend/StandInServer answers from
// <action>.json) and builds the SDK's result classes from the JSON that comes back.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchStandIn {
    public static final String BACKEND = "cytavel.backend";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SearchStandIn() {
    }

    /** Posts query (with its "action") to the backend and returns the JSON answer. */
    public static JSONObject ask(String action, JSONObject query) throws AMapException {
        String backend = System.getProperty(BACKEND);
        if (backend == null || backend.isEmpty()) {
            throw new AMapException(AMapException.AMAP_CLIENT_UNKNOWHOST_EXCEPTION);
        }
        try {
            query.put("action", action);
            HttpURLConnection connection = (HttpURLConnection) new URL(backend).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(query.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new AMapException(AMapException.AMAP_SERVICE_NOT_AVAILBALE);
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(read(in));
            }
        } catch (JSONException e) {
            throw new AMapException(AMapException.AMAP_CLIENT_ERROR_PROTOCOL);
        } catch (IOException e) {
            throw new AMapException(AMapException.AMAP_CLIENT_NETWORK_EXCEPTION);
        }
    }

    /** Runs a search off the main thread and hands its result and code to the main thread. */
    public static <T> void async(Search<T> search, Answer<T> answer) {
        new Thread(() -> {
            T result = null;
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                result = search.run();
            } catch (AMapException e) {
                code = e.getErrorCode();
            }
            T found = result;
            int errorCode = code;
            MAIN.post(() -> answer.onAnswer(found, errorCode));
        }, "amap-search").start();
    }

    public interface Search<T> {
        T run() throws AMapException;
    }

    public interface Answer<T> {
        void onAnswer(T result, int errorCode);
    }

    public static JSONObject put(JSONObject json, LatLonPoint point) throws AMapException {
        if (point == null) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
        }
        try {
            return json.put("lat", point.getLatitude()).put("lng", point.getLongitude());
        } catch (JSONException e) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
        }
    }

    public static LatLonPoint point(JSONObject json) {
        return json.has("lat") ? new LatLonPoint(json.optDouble("lat"), json.optDouble("lng")) : null;
    }

    /** A polyline given as [[lat, lng], ...]. */
    public static List<LatLonPoint> polyline(JSONArray array) {
        List<LatLonPoint> points = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONArray pair = array.optJSONArray(i);
            points.add(new LatLonPoint(pair.optDouble(0), pair.optDouble(1)));
        }
        return points;
    }

    /** Great-circle distance in metres. */
    public static int distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    public static List<JSONObject> list(JSONObject answer, String name) {
        List<JSONObject> items = new ArrayList<>();
        JSONArray array = answer.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.optJSONObject(i));
        }
        return items;
    }

    public static boolean matches(String text, String part) {
        return part == null || part.isEmpty() || (text != null && text.contains(part));
    }

    /** A POI of the answer's "pois" list. */
    public static PoiItem poi(JSONObject json) {
        PoiItem item = new PoiItem(json.optString("id"), point(json), json.optString("name"), json.optString("address"));
        item.setTypeCode(json.optString("typeCode"));
        item.setTypeDes(json.optString("typeDes"));
        item.setCityCode(json.optString("cityCode"));
        item.setCityName(json.optString("cityName"));
        item.setAdCode(json.optString("adCode"));
        item.setAdName(json.optString("adName"));
        item.setProvinceName(json.optString("provinceName"));
        item.setProvinceCode(json.optString("provinceCode"));
        item.setTel(json.optString("tel"));
        return item;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
