// Stand-in for the Baidu Location SDK's location callback.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation bdLocation);

    void onConnectHotSpotMessage(String s, int i);
}
