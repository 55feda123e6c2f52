// Stand-in for the Baidu search SDK's POI search: keyword search over the places of a city (Places).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    // A keyword that names no place in particular: the whole city answers.
    private static final String GENERIC_KEYWORD = "建筑";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** The result is posted to the main looper and goes to the listener set at that time. */
    public boolean searchInCity(PoiCitySearchOption option) {
        String city = trimCity(option.city);
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        boolean all = keyword.isEmpty() || keyword.equals(GENERIC_KEYWORD);
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : Places.all()) {
            if (trimCity(p.city).equals(city) && (all || p.name.contains(keyword) || p.address.contains(keyword))) {
                found.add(p);
            }
        }
        int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
        int to = Math.min(found.size(), from + option.pageCapacity);
        final PoiResult result = new PoiResult(new ArrayList<>(found.subList(from, to)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener l = listener;
                if (l != null) {
                    l.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    private static String trimCity(String city) {
        city = city == null ? "" : city.trim();
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }
}
