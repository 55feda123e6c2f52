/*
 * Draws one waybill on a Baidu map and keeps what it drew, so it can redraw it and zoom to it. The
 * caller sets the waybill, and a driving route if there is one, then calls addToMap. addToMap
 * clears the earlier overlays, builds a route plan that also fills a fresh bounds builder, and
 * adds every option to the map. zoomToSpan can then fit the map to those bounds.
 */
package com.valrerel.framework.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.valrerel.framework.bean.RoutePlanBean;
import com.valrerel.framework.bean.WaybillBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 运单覆盖物: 在地图上显示运单的起点、途经点、终点标记与路线
 */
public class WaybillOverlay {

    private BaiduMap mBaiduMap;
    private WaybillBean mWaybill;
    private DrivingRouteLine mRouteLine;
    /**
     * Replaced by each addToMap call that has a waybill. It stays null before the first such call,
     * which zoomToSpan checks for.
     */
    private LatLngBounds.Builder mBoundsBuilder;
    private boolean mHasPoint;
    /**
     * The handles returned by the map, kept so the next addToMap can take these overlays off
     * again.
     */
    private List<Overlay> mOverlays = new ArrayList<>();

    public WaybillOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setWaybill(WaybillBean waybill) {
        mWaybill = waybill;
    }

    public void setRouteLine(DrivingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    /**
     * 将覆盖物添加到地图, 先移除上次添加的. 路线只在已设置行车路线时画出.
     */
    public void addToMap() {
        removeFromMap();
        if (mWaybill == null) return;
        mBoundsBuilder = new LatLngBounds.Builder();
        // The third argument tells the plan whether a route line is set.
        RoutePlanBean plan = RoutePlanBean.of(mWaybill, mBoundsBuilder, mRouteLine != null);
        for (OverlayOptions option : plan.toOverlay()) {
            mOverlays.add(mBaiduMap.addOverlay(option));
        }
        // Only markers add their points to the bounds, so without a marker there is nothing to
        // zoom to.
        mHasPoint = plan.getBegin() != null || plan.getFinish() != null
                || (plan.getMiddles() != null && !plan.getMiddles().isEmpty());
    }

    /**
     * 移除添加的覆盖物
     */
    private void removeFromMap() {
        for (Overlay overlay : mOverlays) {
            overlay.remove();
        }
        mOverlays.clear();
    }

    /**
     * 缩放地图, 使所有标记都在视野内
     */
    public void zoomToSpan() {
        // Does nothing before addToMap has built bounds, or when the last plan placed no marker.
        if (mBoundsBuilder == null || !mHasPoint) return;
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(mBoundsBuilder.build()));
    }
}
