// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.GeoCoder. Reverse geocoding
// answers with the places of the backend's data file (StubPlaces), nearest first; the nearest one's
// name is the address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StubPlaces;

import java.util.List;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        List<PoiInfo> pois = StubPlaces.near(option.location);
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, pois);
        if (pois.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        StubPlaces.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }
}
