// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptorFactory: makes marker
// images. Only fromResource is called; it needs no SDK initialisation, so the app's static fields
// (Constants) can be built before any map exists.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
