// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapPoi: a place tapped on the map (never
// tapped here: nothing registers the click listener).
package com.baidu.mapapi.map;

public class MapPoi {
}
