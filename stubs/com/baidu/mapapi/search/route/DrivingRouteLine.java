// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.DrivingRouteLine.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine<Object> {
}
