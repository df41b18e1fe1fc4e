// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), a host/device service no registry serves: hands a navigation to the Baidu Map app, which is not on this host.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

    private BaiduMapNavigation() {
    }

    /** No Baidu Map app is present: always throws BaiduMapAppNotSupportNaviException. */
    public static boolean openBaiduMapNavi(NaviParaOption option, Context context) {
        throw new BaiduMapAppNotSupportNaviException("Baidu Map app not installed: cannot navigate to "
                + option.endName + " (" + option.endPoint + ")");
    }
}
