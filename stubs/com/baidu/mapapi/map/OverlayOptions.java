// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), a host/device service no registry serves: what BaiduMap.addOverlay turns into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
