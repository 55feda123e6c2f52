// Stand-in for the Baidu Map SDK's map gesture settings: a map that draws nothing has no gestures to switch.
package com.baidu.mapapi.map;

public final class UiSettings {
    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
