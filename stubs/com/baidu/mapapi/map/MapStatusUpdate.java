// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), a host/device service no registry serves: a change of centre and/or zoom.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
