// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), a host/device service no registry serves: a marker image, a bitmap or a drawable id.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
