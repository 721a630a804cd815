// Not a Baidu SDK class: the place book behind the Baidu search and location stand-ins
// (GeoCoder, SuggestionSearch, RoutePlanSearch, LocationClient). It holds the "places" of the
// backend stand-in's data file (stubs/backend/data.json, or -Dbackend.data), so geocoding and
// suggestions name the places the server knows; distances are straight lines.
package com.baidu.mapapi.search.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class StubPlaces {

    private static List<PoiInfo> places;

    private StubPlaces() {
    }

    /** The places of the data file (empty when it cannot be read). */
    public static synchronized List<PoiInfo> all() {
        if (places == null) {
            places = new ArrayList<>();
            try {
                String path = System.getProperty("backend.data", "stubs/backend/data.json");
                JSONObject db = JSON.parseObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
                JSONArray rows = db.getJSONArray("places");
                for (int i = 0; rows != null && i < rows.size(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    PoiInfo p = new PoiInfo();
                    p.name = row.getString("name");
                    p.address = row.getString("desc");
                    p.location = new LatLng(row.getDoubleValue("loc_lat"), row.getDoubleValue("loc_lon"));
                    places.add(p);
                }
            } catch (Exception e) {
                // no data file: searches find nothing
            }
        }
        return places;
    }

    /** The places sorted by distance from ll, nearest first. */
    public static List<PoiInfo> near(final LatLng ll) {
        List<PoiInfo> list = new ArrayList<>(all());
        list.sort((a, b) -> Double.compare(distance(ll, a.location), distance(ll, b.location)));
        return list;
    }

    /** Straight-line distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return -1;
        }
        double r = 6371000;
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    /** Answers come later on the main thread, as the SDK's do. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
