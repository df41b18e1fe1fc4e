// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), a host/device service no registry serves: hears of offline map downloads.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {

    void onGetOfflineMapState(int type, int state);
}
