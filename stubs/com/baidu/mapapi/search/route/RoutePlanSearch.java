// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.RoutePlanSearch. A driving
// route is the straight line between the two points, driven at 30 km/h.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {

    /** metres a second (30 km/h) */
    private static final double SPEED = 30000 / 3600.0;

    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null) {
            return false;
        }
        final DrivingRouteResult result;
        if (option.from.location == null || option.to.location == null) {
            result = new DrivingRouteResult(null);
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            DrivingRouteLine line = new DrivingRouteLine();
            double metres = StubPlaces.distance(option.from.location, option.to.location);
            line.setDistance((int) Math.round(metres));
            // The duration assumes a fixed 30 km/h: 1000 m gives round(1000 / 8.33) = 120 s, while
            // the SDK's route carries the road distance and an estimated driving time.
            line.setDuration((int) Math.round(metres / SPEED));
            List<DrivingRouteLine> lines = new ArrayList<>();
            lines.add(line);
            result = new DrivingRouteResult(lines);
        }
        StubPlaces.post(() -> {
            if (listener != null) {
                listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }
}
