// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), a host/device service no registry serves: centre, zoom and the box on screen.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {

    public final float zoom;
    public final LatLng target;
    /** Half-span in degrees, for latitude and longitude alike: 0.02 * 2^(15 - zoom). */
    public final LatLngBounds bound;

    /** target may be null and zoom NaN in a Builder's status: the map then keeps its own. */
    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        if (target != null && !Float.isNaN(zoom)) {
            double half = 0.02 * Math.pow(2, 15 - zoom);
            bound = new LatLngBounds.Builder()
                    .include(new LatLng(target.latitude + half, target.longitude + half))
                    .include(new LatLng(target.latitude - half, target.longitude - half))
                    .build();
        } else {
            bound = null;
        }
    }

    public static final class Builder {

        private LatLng target;
        private float zoom = Float.NaN;

        public Builder() {
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
