// Stand-in for the Baidu Map SDK's base of overlay (marker, polyline) options.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
