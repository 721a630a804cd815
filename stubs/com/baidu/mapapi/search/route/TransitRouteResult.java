// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.TransitRouteResult (never
// asked for here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
