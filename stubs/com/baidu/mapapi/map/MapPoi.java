// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), a host/device service no registry serves: a map label that was tapped (a parameter type only).
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
