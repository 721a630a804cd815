// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.WalkingRouteResult (never
// asked for here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
