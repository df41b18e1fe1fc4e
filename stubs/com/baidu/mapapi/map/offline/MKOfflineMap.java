// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), a host/device service no registry serves: offline maps, of which none is downloaded or on offer here.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOfflineMap {

    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_VER_UPDATE = 4;
    public static final int TYPE_NEW_OFFLINE = 6;

    private MKOfflineMapListener listener;

    public MKOfflineMap() {
    }

    public void init(MKOfflineMapListener listener) {
        this.listener = listener;
    }

    /** Nothing is downloaded: null for every city. */
    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return null;
    }

    /** Nothing is downloaded: null. */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return null;
    }

    /** No city is on offer: an empty list. */
    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        return new ArrayList<MKOLSearchRecord>();
    }

    /** No city is on offer, so nothing starts: false. */
    public boolean start(int cityID) {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
