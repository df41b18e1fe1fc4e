// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), a host/device service no registry serves: something drawn on the map, with the caller's extras.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

    private final Bundle extraInfo;

    Overlay(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
