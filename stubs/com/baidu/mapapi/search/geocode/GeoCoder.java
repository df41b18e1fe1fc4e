// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), a host/device service no registry serves: answers a reverse geocode for the point it is given.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * reverseGeoCode answers later on the main looper, to the listener set at that time: the point
 * itself, the address from the system property "baidu.location.addr" (when unset, the point's
 * coordinates as text), and three places "POI 1".."POI 3" about 100 m around it. Nothing
 * answers after destroy().
 */
public class GeoCoder {

    private static final double[][] POI_OFFSETS = {{0.001, 0}, {0, 0.001}, {-0.001, -0.001}};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(answer(point));
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static ReverseGeoCodeResult answer(LatLng point) {
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (int i = 0; i < POI_OFFSETS.length; i++) {
            PoiInfo poi = new PoiInfo();
            poi.name = "POI " + (i + 1);
            poi.location = new LatLng(point.latitude + POI_OFFSETS[i][0], point.longitude + POI_OFFSETS[i][1]);
            poi.address = describe(poi.location);
            pois.add(poi);
        }
        String address = System.getProperty("baidu.location.addr", describe(point));
        return new ReverseGeoCodeResult(point, address, pois);
    }

    private static String describe(LatLng point) {
        return String.format(Locale.US, "%.6f, %.6f", point.latitude, point.longitude);
    }
}
