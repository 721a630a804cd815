// Stand-in for the Baidu map SDK's com.baidu.mapapi.utils.DistanceUtil: straight-line distance.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.StubPlaces;

public class DistanceUtil {

    /** Metres between two points; -1 when one is missing. */
    public static double getDistance(LatLng a, LatLng b) {
        return StubPlaces.distance(a, b);
    }
}
