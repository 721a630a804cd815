// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. It reports one settable
// position (setStubPosition; at first the first place of the backend's data file), once on start()
// and on requestLocation(), then every scan span (when 1000 ms or more) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static double stubLat = Double.NaN;
    private static double stubLon = Double.NaN;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** Where the phone is now, for every client. */
    public static synchronized void setStubPosition(double lat, double lon) {
        stubLat = lat;
        stubLon = lon;
    }

    /**
     * The option's coordinate type is never applied, so the stored position comes back as is,
     * unlike the SDK, which gives its fix in the type that was set.
     */
    private static synchronized BDLocation currentLocation() {
        if (Double.isNaN(stubLat)) {
            List<PoiInfo> places = StubPlaces.all();
            if (places.isEmpty()) {
                return new BDLocation(0, 0);
            }
            return new BDLocation(places.get(0).location.latitude, places.get(0).location.longitude);
        }
        return new BDLocation(stubLat, stubLon);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    /** A fix now (only while started). */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.removeCallbacks(report);
        handler.post(report);
        return 0;
    }
}
