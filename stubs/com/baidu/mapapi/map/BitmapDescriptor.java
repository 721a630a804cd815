// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: the image of a map
// marker. Here it only keeps the drawable resource id it was made from.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
