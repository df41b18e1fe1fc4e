// Plain stand-in for the Baidu location SDK (com.baidu.location), a host/device service no registry serves: hears fixes (the class form, registered like a BDLocationListener).
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {

    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
