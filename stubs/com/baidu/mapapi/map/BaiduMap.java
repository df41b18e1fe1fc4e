// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), a host/device service no registry serves: the map's state, overlays and listeners.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Status changes apply at once (getMapStatus reads them straight away). The listener set at
 * delivery time hears of them later on the main looper: start (the status before), change and
 * finish (the status now), once for all the changes made in one turn of the looper, as a
 * settled camera. An update that leaves centre and zoom as they are reports nothing. Zoom
 * stays within 4..21.
 */
public class BaiduMap {

    private static final float MIN_ZOOM = 4f;
    private static final float MAX_ZOOM = 21f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    // The city centre of HomeMapActivity, at its zoom.
    private MapStatus mapStatus = new MapStatus(new LatLng(36.667910, 117.027649), 15f);
    private MapStatus reportFrom;
    private InfoWindow infoWindow;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private boolean destroyed;

    BaiduMap() {
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update.status);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        apply(update.status);
    }

    private void apply(MapStatus part) {
        LatLng target = part.target != null ? part.target : mapStatus.target;
        float zoom = Float.isNaN(part.zoom) ? mapStatus.zoom
                : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, part.zoom));
        if (zoom == mapStatus.zoom && target.latitude == mapStatus.target.latitude
                && target.longitude == mapStatus.target.longitude) {
            return;
        }
        MapStatus before = mapStatus;
        mapStatus = new MapStatus(target, zoom);
        if (reportFrom != null) {
            return; // a report is already on its way and will carry the latest status
        }
        reportFrom = before;
        handler.post(new Runnable() {
            @Override
            public void run() {
                MapStatus from = reportFrom;
                MapStatus now = mapStatus;
                reportFrom = null;
                OnMapStatusChangeListener listener = statusListener;
                if (destroyed || listener == null || (from.zoom == now.zoom
                        && from.target.latitude == now.target.latitude && from.target.longitude == now.target.longitude)) {
                    return; // the changes of this turn ended where they began
                }
                listener.onMapStatusChangeStart(from);
                listener.onMapStatusChange(now);
                listener.onMapStatusChangeFinish(now);
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    /** The overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    /** The info window on show, or null. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    /** One marker listener at a time: a new one replaces the last. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void removeMarkerClickListener(OnMarkerClickListener listener) {
        if (markerClickListener == listener) {
            markerClickListener = null;
        }
    }

    /** What a tap on a marker reaches. */
    public OnMarkerClickListener getOnMarkerClickListener() {
        return markerClickListener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** What a tap on the map reaches. */
    /** From MapView.onDestroy: status reports still on their way are dropped. */
    void destroy() {
        destroyed = true;
    }

    public interface OnMapStatusChangeListener {

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {

        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }
}
