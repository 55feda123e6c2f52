// Stand-in for the Baidu Location SDK's client: a device that reports one fix, settable by a run (setDeviceLocation).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static volatile BDLocation sDeviceLocation = defaultLocation();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private volatile LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    private volatile BDLocation lastKnown;

    public LocationClient(Context context) {
    }

    /** The fix every client reports from now on; null makes the device fail to locate. */
    public static void setDeviceLocation(BDLocation location) {
        sDeviceLocation = location;
    }

    /** Shenzhen, Nanshan (Baidu city code 340), a wifi network fix. */
    public static BDLocation defaultLocation() {
        BDLocation location = new BDLocation();
        location.setLatitude(22.5333);
        location.setLongitude(113.9304);
        location.setCityCode("340");
        location.setAddrStr("广东省深圳市南山区科技园");
        location.setLocationDescribe("在科技园附近");
        location.setLocType(BDLocation.TypeNetWorkLocation);
        location.setNetworkLocationType("wf");
        return location;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        deliver();
    }

    public void stop() {
        started = false;
    }

    /** 0 when a fix is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        deliver();
        return 0;
    }

    /** The last real fix this client delivered, or null. */
    public BDLocation getLastKnownLocation() {
        return lastKnown;
    }

    // Posts the device's fix, shaped by the options, to the listeners on the main looper.
    private void deliver() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation device = sDeviceLocation;
                BDLocation fix;
                if (device == null) {
                    fix = new BDLocation();
                } else {
                    fix = new BDLocation(device);
                    if (!option.isNeedAddress) {
                        fix.setAddrStr(null);
                    }
                    if (!option.isNeedLocationDescribe) {
                        fix.setLocationDescribe(null);
                    }
                    lastKnown = fix;
                }
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }
}
