// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), a host/device service no registry serves: a marker at a point.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon, Bundle extraInfo) {
        super(extraInfo);
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }
}
