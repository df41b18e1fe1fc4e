// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), a host/device service no registry serves: one offline city or province on offer.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {

    public int cityID;
    public String cityName;
    public ArrayList<MKOLSearchRecord> childCities;

    public MKOLSearchRecord() {
    }
}
