// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.sug.SuggestionResult: the places
// suggested for a typed keyword.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SuggestionResult {

    private final List<SuggestionInfo> suggestions;

    public SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    public static class SuggestionInfo {
        /** the place's name */
        public String key;
        public String district;
        public LatLng pt;
    }
}
