// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), a host/device service no registry serves: a forward geocode answer (a parameter type only).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    GeoCodeResult() {
    }
}
