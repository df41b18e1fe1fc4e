// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), a host/device service no registry serves: one downloaded offline city.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {

    public int cityID;
    public String cityName;
    public int ratio;

    public MKOLUpdateElement() {
    }
}
