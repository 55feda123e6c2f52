// Stand-in data for the Baidu search SDK: the places that POI search and reverse geocoding know (data.md).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Places {
    private static final Object[][] PLACES = {
            {"科技园", "深圳市南山区科技中一路", "深圳市", 22.5405, 113.9535},
            {"世界之窗", "深圳市南山区深南大道9037号", "深圳市", 22.5366, 113.9734},
            {"会展中心", "深圳市福田区福华三路", "深圳市", 22.5330, 114.0598},
            {"深圳北站", "深圳市龙华区致远中路", "深圳市", 22.6094, 114.0297},
            {"宝安国际机场", "深圳市宝安区机场道", "深圳市", 22.6393, 113.8107},
            {"天河城", "广州市天河区天河路208号", "广州市", 23.1325, 113.3257},
            {"广州塔", "广州市海珠区阅江西路222号", "广州市", 23.1064, 113.3245},
            {"白云机场", "广州市白云区机场路", "广州市", 23.3924, 113.2988},
            {"天安门", "北京市东城区长安街", "北京市", 39.9087, 116.3975},
            {"国贸", "北京市朝阳区建国门外大街1号", "北京市", 39.9087, 116.4605},
    };

    private Places() {
    }

    /** A fresh copy of every place, in the order above. */
    public static List<PoiInfo> all() {
        List<PoiInfo> list = new ArrayList<>();
        for (Object[] row : PLACES) {
            PoiInfo p = new PoiInfo();
            p.name = (String) row[0];
            p.address = (String) row[1];
            p.city = (String) row[2];
            p.location = new LatLng((Double) row[3], (Double) row[4]);
            list.add(p);
        }
        return list;
    }
}
