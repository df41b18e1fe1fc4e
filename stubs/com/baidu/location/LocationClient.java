// Plain stand-in for the Baidu location SDK (com.baidu.location), a host/device service no registry serves: fixes from system properties.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start() delivers one fix, later on the main looper, to every
 * listener registered by then, unless stop() came first. The fix is read at delivery from the
 * system properties "baidu.location.lat" and "baidu.location.lon" (default 36.667910,
 * 117.027649, the city centre), "baidu.location.city" (default 济南市) and "baidu.location.addr"
 * (default 山东省济南市历下区); its radius is 30 m. The option's scan span brings no further fixes.
 */
public final class LocationClient {

    private static final float RADIUS = 30f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            deliver();
        }
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    private void deliver() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation fix = new BDLocation(
                        Double.parseDouble(System.getProperty("baidu.location.lat", "36.667910")),
                        Double.parseDouble(System.getProperty("baidu.location.lon", "117.027649")),
                        RADIUS,
                        System.getProperty("baidu.location.city", "济南市"),
                        System.getProperty("baidu.location.addr", "山东省济南市历下区"));
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }
}
