// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.core.PoiInfo: one place found by a
// search (name, address, position), as the reverse geocoder's POI list gives it.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String address;
    public LatLng location;
}
