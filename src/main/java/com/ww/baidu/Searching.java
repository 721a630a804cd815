/*
 * Wraps the Baidu map SDK's reverse geocoder and keyword-suggestion search behind one listener.
 * Callers start a lookup with searchGeo or searchKey. If the SDK refuses to send a request, onFail
 * is reported at once. Otherwise the SDK later calls back into this object, which turns results
 * carrying coordinates into PlaceEntity lists for OnSearchListener. Both search objects and the
 * listener are set once in the constructor and shared by every request.
 */
package com.ww.baidu;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.talvetro.entity.PlaceEntity;
import com.ww.http.BaseApi;
import com.ww.util.Debug;

import java.util.ArrayList;
import java.util.List;

public class Searching implements OnGetGeoCoderResultListener, OnGetSuggestionResultListener {
    /**
     * Geocoder used only for reverse lookups from a coordinate.
     */
    private GeoCoder mSearch;
    private SuggestionSearch mSuggestionSearch;// poi关键字联想搜索
    private OnSearchListener searchListener;

    /**
     * Registers this object as the result listener of both search objects, so every reply is
     * routed through the callbacks below.
     */
    public Searching(OnSearchListener listener) {
        this.searchListener = listener;
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        mSuggestionSearch = SuggestionSearch.newInstance();// 初始化建议搜索模块，注册建议搜索事件监听
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
    }

    public void searchGeo(LatLng ll) {
        // A false return means the request was not issued, so the failure is reported directly
        // rather than through a callback.
        boolean flag = mSearch
                .reverseGeoCode(new ReverseGeoCodeOption().location(ll));
        if (!flag)
            searchListener.onFail();
    }

    public void searchKey(String key) {
        // Limits suggestions to the city held in BaseApi.city at the moment of the call.
        boolean flag = mSuggestionSearch
                .requestSuggestion(new SuggestionSearchOption().keyword(key).city
                        (BaseApi.city));
        if (!flag)
            searchListener.onFail();
    }

    public void searchKey(String key, String city) {
        boolean flag = mSuggestionSearch
                .requestSuggestion(new SuggestionSearchOption().keyword(key).city(city));
        if (!flag)
            searchListener.onFail();
    }

    public void searchKey(String key, boolean all) {
        // true searches with a country-wide city value through the two-argument overload; false
        // falls back to BaseApi.city.
        if (all) {
            searchKey(key, "中国");
        } else {
            searchKey(key);
        }
    }

    // 联想搜索返回
    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        Debug.logDebug("suggestionResult = " + suggestionResult);
        if (suggestionResult != null) {
            List<SuggestionResult.SuggestionInfo> data = suggestionResult.getAllSuggestions();
            if (data != null && data.size() > 0) {
                List<PlaceEntity> places = new ArrayList<>();
                for (SuggestionResult.SuggestionInfo sug : data) {
                    // Entries without a point are dropped, so a non-empty reply whose entries all
                    // lack pt still reports success with an empty list.
                    if (sug.pt != null) {
                        places.add(new PlaceEntity(sug));
                    }
                }
                searchListener.onSearcherSuccess(places);
            } else {
                searchListener.onFail();
            }
        } else {
            searchListener.onFail();
        }
    }

    /**
     * Forward geocoding is never requested here, so this reply is ignored.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        Debug.logDebug("reverseGeoCodeResult = " + reverseGeoCodeResult);
        // Only POIs with a location are kept; a missing or empty POI list reports onFail.
        List<PoiInfo> data = reverseGeoCodeResult.getPoiList();
        if (data != null && data.size() > 0) {
            List<PlaceEntity> places = new ArrayList<>();
            for (PoiInfo poi : data) {
                if (poi.location != null) {
                    places.add(new PlaceEntity(poi));
                }
            }
            searchListener.onSearcherSuccess(places);
        } else {
            searchListener.onFail();
        }

    }

    /**
     * Receives the outcome of each search: a list of places on success, or onFail on a refused
     * request or an empty reply.
     */
    public interface OnSearchListener {
        void onSearcherSuccess(List<PlaceEntity> places);

        void onFail();
    }
}
