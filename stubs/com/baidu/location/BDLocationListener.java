// Plain stand-in for the Baidu location SDK (com.baidu.location), a host/device service no registry serves: hears fixes.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
