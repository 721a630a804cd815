// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.sug.SuggestionSearch. Suggests the
// places of the backend's data file (StubPlaces) whose name or district holds the keyword; as in the
// SDK the city is a hint, not a limit: places in it come first.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || option.keyword == null || option.keyword.trim().isEmpty()) {
            return false;
        }
        String key = option.keyword.trim();
        String city = option.city == null || "中国".equals(option.city) ? "" : option.city;
        List<SuggestionResult.SuggestionInfo> list = new ArrayList<>();
        for (PoiInfo p : StubPlaces.all()) {
            String text = p.name + " " + p.address;
            if (text.contains(key)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = p.name;
                info.district = p.address;
                info.pt = p.location;
                list.add(!city.isEmpty() && text.contains(city) ? 0 : list.size(), info);
            }
        }
        final SuggestionResult result = new SuggestionResult(list);
        StubPlaces.post(() -> {
            if (listener != null) {
                listener.onGetSuggestionResult(result);
            }
        });
        return true;
    }
}
