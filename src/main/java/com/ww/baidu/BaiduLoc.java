/*
 * Wraps one Baidu LocationClient built on the application context, so the client does not hold the
 * screen passed in; callers configure and start it themselves.
 */
package com.ww.baidu;

import android.content.Context;

import com.baidu.location.LocationClient;

/**
 * 百度定位：每个界面一个 LocationClient，选项和监听由界面自己设
 */
public class BaiduLoc {
    private LocationClient mLocationClient;

    public BaiduLoc(Context context) {
        mLocationClient = new LocationClient(context.getApplicationContext());
    }

    public LocationClient getLocationClient() {
        return mLocationClient;
    }
}
