// Stand-in for the Baidu search SDK's geocoder: reverse geocoding to the nearest of the known places (Places).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Posts to the main looper: the address of the nearest place, and that place's city's places
     * sorted by distance from the point.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        List<PoiInfo> places = new ArrayList<>();
        String address = "";
        // Unlike the Baidu SDK, Baidu's service is never asked here: a point far from all ten
        // listed places still gets the nearest one's address, and a null point gets an empty list
        // and so RESULT_NOT_FOUND.
        if (point != null) {
            places = Places.all();
            Collections.sort(places, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(LatLng.distance(point, a.location), LatLng.distance(point, b.location));
                }
            });
            String city = places.get(0).city;
            address = places.get(0).address;
            for (int i = places.size() - 1; i >= 0; i--) {
                if (!places.get(i).city.equals(city)) {
                    places.remove(i);
                }
            }
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address, places);
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (l != null) {
                    l.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
