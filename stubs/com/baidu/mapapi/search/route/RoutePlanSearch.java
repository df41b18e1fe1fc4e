// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), a host/device service no registry serves: route planning (a field type only).
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {

    private RoutePlanSearch() {
    }
}
