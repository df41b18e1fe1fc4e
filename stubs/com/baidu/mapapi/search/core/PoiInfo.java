// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), a host/device service no registry serves: one place near a point.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String address;
    public LatLng location;

    public PoiInfo() {
    }
}
