// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate: a change of the map's
// status (made by MapStatusUpdateFactory).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    final LatLng target;
    final float zoom;
    /** added to the zoom (zoomIn/zoomOut) */
    final float zoomBy;

    MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }
}
