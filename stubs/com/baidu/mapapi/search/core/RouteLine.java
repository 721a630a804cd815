// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.core.RouteLine: one planned route,
// its length (m) and time (s).
package com.baidu.mapapi.search.core;

public class RouteLine<T> {

    private int distance;
    private int duration;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
