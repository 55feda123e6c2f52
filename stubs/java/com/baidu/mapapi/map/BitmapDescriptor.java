// Stand-in for the Baidu Map SDK's marker/texture image: it names a drawable resource.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
