// Stand-in for the Baidu search SDK's route planner: a driving route as straight legs from, through and to its nodes.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** Posts to the main looper one route whose distance is the haversine sum of its legs, in whole metres. */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        List<LatLng> nodes = new ArrayList<>();
        nodes.add(option.from == null ? null : option.from.getLocation());
        for (PlanNode node : option.passBy) {
            nodes.add(node == null ? null : node.getLocation());
        }
        nodes.add(option.to == null ? null : option.to.getLocation());
        if (nodes.contains(null)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            double metres = 0;
            for (int i = 1; i < nodes.size(); i++) {
                metres += LatLng.distance(nodes.get(i - 1), nodes.get(i));
            }
            result.getRouteLines().add(new DrivingRouteLine((int) Math.round(metres)));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetRoutePlanResultListener l = listener;
                if (l != null) {
                    l.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }
}
