// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.InfoWindow: a view shown above a point.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    private final View view;

    /**
     * The position and yOffset are dropped, unlike the SDK, which shows the view at that point.
     */
    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
