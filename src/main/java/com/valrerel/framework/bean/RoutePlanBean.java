/*
 * Turns one waybill into Baidu map overlays: of() reads the waybill's begin, end and middle
 * points, adds a marker for each point still pending, widens the caller's LatLngBounds.Builder to
 * cover those points, and can also join the pending points with a dotted, textured polyline. The
 * results are kept in the begin, middles, finish and route fields, and toOverlay() flattens them
 * into one list. Each marker carries a Bundle that holds the waybill and its point under
 * EXTRA_INFO_WAYBILL and EXTRA_INFO_POINT, so code handling an overlay can read them back. The
 * four bitmap descriptors are static, so every instance shares them.
 */
package com.valrerel.framework.bean;

import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.valrerel.framework.R;
import com.valrerel.framework.api.TypeCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装简单的路线规划数据
 */
public class RoutePlanBean {
    // OverLay中Bundle的运单对象
    public static final String EXTRA_INFO_WAYBILL = "waybill";
    // OverLay中Bundle的地址对象
    public static final String EXTRA_INFO_POINT = "point";

    // 路线的纹理样式
    private static final BitmapDescriptor mRoute = BitmapDescriptorFactory.fromResource(R.drawable.general_map_load);
    // Overlay的图标样式
    private static final BitmapDescriptor mBegin = BitmapDescriptorFactory.fromResource(R.drawable.general_map_begin);
    // Overlay的图标样式
    private static final BitmapDescriptor mMiddle = BitmapDescriptorFactory.fromResource(R.drawable.general_map_middle);
    // Overlay的图标样式
    private static final BitmapDescriptor mFinish = BitmapDescriptorFactory.fromResource(R.drawable.general_map_finish);

    /**
     * Source waybill; of() sets it and also puts it into every marker bundle it builds.
     */
    private WaybillBean waybill;
    /**
     * Marker for the start point; it stays null once the waybill state has reached the gathered
     * code.
     */
    private OverlayOptions begin;
    /**
     * Markers for pending middle points; null unless the waybill is of the exclusive type and has
     * a non-null middle list, and an empty list when every middle point is already arrived.
     */
    private List<OverlayOptions> middles;
    /**
     * Marker for the end point; null once the waybill is complete or its end point is marked
     * arrived.
     */
    private OverlayOptions finish;
    /**
     * Dotted polyline through the pending points; null when of() was called without withRoute or
     * when fewer than two points remain.
     */
    private OverlayOptions route;

    public WaybillBean getWaybill() {
        return waybill;
    }

    public RoutePlanBean setWaybill(WaybillBean waybill) {
        this.waybill = waybill;
        return this;
    }

    public OverlayOptions getBegin() {
        return begin;
    }

    public RoutePlanBean setBegin(OverlayOptions begin) {
        this.begin = begin;
        return this;
    }

    public List<OverlayOptions> getMiddles() {
        return middles;
    }

    public RoutePlanBean setMiddles(List<OverlayOptions> middles) {
        this.middles = middles;
        return this;
    }

    public OverlayOptions getFinish() {
        return finish;
    }

    public RoutePlanBean setFinish(OverlayOptions finish) {
        this.finish = finish;
        return this;
    }

    public OverlayOptions getRoute() {
        return route;
    }

    public RoutePlanBean setRoute(OverlayOptions route) {
        this.route = route;
        return this;
    }

    /**
     * 提取路线对应的地图覆盖物
     */
    public List<OverlayOptions> toOverlay() {
        // Builds a new list on each call in the order begin, middles, finish, route and skips null
        // fields, so with nothing set it returns an empty list rather than null.
        List<OverlayOptions> overlays = new ArrayList<>();
        if (getBegin() != null)
            overlays.add(getBegin());
        if (getMiddles() != null)
            overlays.addAll(getMiddles());
        if (getFinish() != null)
            overlays.add(getFinish());
        if (getRoute() != null)
            overlays.add(getRoute());
        return overlays;
    }

    /**
     * 根据一个订单提取所有信息
     * @param waybill 订单信息
     * @param withRoute 为true时同时生成路线
     * @return 订单对应的路线信息
     */
    public static RoutePlanBean of(WaybillBean waybill, LatLngBounds.Builder builder, boolean withRoute) {
        // 初始化路线规划数据
        RoutePlanBean routePlan = new RoutePlanBean().setWaybill(waybill);
        // 录入起始点
        LatLng point_b = new LatLng(waybill.getBegin().getPosition().getLat(), waybill.getBegin().getPosition().getLon());
        // The start point counts only while the waybill state code is below the gathered code, so
        // state codes are compared as an ordered progression.
        if (waybill.getState() < TypeCode.WAYBILL_STATE_GATHERED.codeOf()) {
            Bundle bundle_b = new Bundle();
            bundle_b.putParcelable(EXTRA_INFO_WAYBILL, waybill);
            bundle_b.putParcelable(EXTRA_INFO_POINT, waybill.getBegin());
            // The caller's bounds builder is widened only for points that get a marker, so bounds
            // built from it leave out points already passed.
            builder.include(point_b);
            routePlan.setBegin(
                    new MarkerOptions().position(point_b)
                    .icon(mBegin).perspective(false)
                    .anchor(0.5f, 1).zIndex(5)
                    .animateType(MarkerOptions.MarkerAnimateType.grow)
                    .extraInfo(bundle_b));
        }
        // 录入终止点
        LatLng point_e = new LatLng(waybill.getEnd().getPosition().getLat(), waybill.getEnd().getPosition().getLon());
        // The end point stays only while the waybill is not yet complete and its end point is not
        // arrived; either condition alone hides it.
        if (waybill.getState() < TypeCode.WAYBILL_STATE_COMPLETE.codeOf() && waybill.getEnd().getState() != TypeCode.WAYBILL_POINT_STATE_ARRIVE.codeOf()) {
            Bundle bundle_e = new Bundle();
            bundle_e.putParcelable(EXTRA_INFO_WAYBILL, waybill);
            bundle_e.putParcelable(EXTRA_INFO_POINT, waybill.getEnd());
            builder.include(point_e);
            routePlan.setFinish(
                    new MarkerOptions().position(point_e)
                    .icon(mFinish).perspective(false)
                    .anchor(0.5f, 1).zIndex(5)
                    .animateType(MarkerOptions.MarkerAnimateType.grow)
                    .extraInfo(bundle_e));
        }
        // 录入途径点
        if (waybill.getType() == TypeCode.WAYBILL_TYPE_EXCLUSIVE.codeOf() && waybill.getMiddle() != null) {
            // A new list replaces any earlier value, each pending middle point is appended in the
            // waybill's order, and arrived points are skipped.
            routePlan.setMiddles(new ArrayList<OverlayOptions>());
            for (PointBean point: waybill.getMiddle()) {
                if (point.getState() != TypeCode.WAYBILL_POINT_STATE_ARRIVE.codeOf()) {
                    LatLng point_m = new LatLng(point.getPosition().getLat(), point.getPosition().getLon());
                    Bundle bundle_m = new Bundle();
                    bundle_m.putParcelable(EXTRA_INFO_WAYBILL, waybill);
                    bundle_m.putParcelable(EXTRA_INFO_POINT, point);
                    builder.include(point_m);
                    routePlan.getMiddles()
                            .add(new MarkerOptions().position(point_m)
                            .icon(mMiddle).perspective(false)
                            .anchor(0.5f, 1).zIndex(5)
                            .animateType(MarkerOptions.MarkerAnimateType.grow)
                            .extraInfo(bundle_m));
                }
            }
        }
        // Repeats the marker conditions, so the polyline passes through exactly the marked points,
        // in the order begin, middles, end.
        if (withRoute) {
            List<LatLng> points = new ArrayList<>();
            if (waybill.getState() < TypeCode.WAYBILL_STATE_GATHERED.codeOf())
                points.add(point_b);
            if (waybill.getType() == TypeCode.WAYBILL_TYPE_EXCLUSIVE.codeOf() && waybill.getMiddle() != null) {
                for (PointBean point: waybill.getMiddle()) {
                    if (point.getState() != TypeCode.WAYBILL_POINT_STATE_ARRIVE.codeOf()) {
                        LatLng point_m = new LatLng(point.getPosition().getLat(), point.getPosition().getLon());
                        points.add(point_m);
                    }
                }
            }
            if (waybill.getState() < TypeCode.WAYBILL_STATE_COMPLETE.codeOf() && waybill.getEnd().getState() != TypeCode.WAYBILL_POINT_STATE_ARRIVE.codeOf())
                points.add(point_e);
            // A polyline needs two points. For example, a gathered waybill with one arrived
            // middle, one pending middle and an open end gives [middle, end] and so gets a route,
            // while a lone remaining end gives no route. Width 16 and the dotted texture apply to
            // every route.
            if (points.size() >= 2)
                routePlan.setRoute(new PolylineOptions().width(16).points(points).dottedLine(true).customTexture(mRoute));
        }
        return routePlan;
    }
}
