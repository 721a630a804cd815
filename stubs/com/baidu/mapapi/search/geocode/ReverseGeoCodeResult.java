// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.ReverseGeoCodeResult: the
// address at a point and the places around it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    private final LatLng location;
    private final List<PoiInfo> poiList;

    public ReverseGeoCodeResult(LatLng location, List<PoiInfo> poiList) {
        this.location = location;
        this.poiList = poiList;
    }

    public String getAddress() {
        return poiList == null || poiList.isEmpty() ? "" : poiList.get(0).name;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public LatLng getLocation() {
        return location;
    }
}
