/*
 * Shows a waybill's driving route on a Baidu map. The waybill arrives as a parcelable intent
 * extra. If it already carries a route, the route is drawn at once; otherwise the presenter is
 * asked for one and answers through queryRouteSucceed or queryRouteFailure. A route that comes
 * back is saved on the waybill and in mRoute, then drawn by the shared overlay. The map view's
 * pause, resume and destroy calls follow the activity's own lifecycle.
 */
package com.melnetor.shipper.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.valrerel.framework.baidu.WaybillOverlay;
import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.bean.WaybillBean;
import com.melnetor.shipper.R;
import com.melnetor.shipper.mvp.RouteContract;
import com.melnetor.shipper.mvp.impl.RoutePresenterImpl;

public class RouteActivity extends BaseActivity implements RouteContract.RouteView {

    /**
     * The key is built from the class name, so callers must put the waybill under this exact key.
     */
    public static final String PARAM_WAYBILL = RouteActivity.class.getName() + "_waybill";
    private String TAG = "RouteActivity";
    private RouteContract.RoutePresenter mRoutePresenter = new RoutePresenterImpl(this);
    private TextureMapView mTextureMapView;
    private BaiduMap mBaiduMap;

    private DrivingRouteLine mRoute;
    private LatLng mLatLng;
    private WaybillBean mWaybillBean;
    private WaybillOverlay mWaybillOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        initModule();
        initParam();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check is needed because the map view is only assigned in initView.
        if (mTextureMapView != null) {
            mTextureMapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTextureMapView != null) {
            mTextureMapView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTextureMapView != null) {
            mTextureMapView.onDestroy();
        }
        mRoutePresenter.onDestroy();
    }

    @Override
    protected void initView() {
        mTextureMapView = (TextureMapView) findViewById(R.id.activity_route_mapview);
        mBaiduMap = mTextureMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initListener() {

    }


    private void initParam() {
        mWaybillBean = getIntent().getParcelableExtra(PARAM_WAYBILL);
        // A route already stored on the waybill skips the query; otherwise drawing waits for the
        // presenter callback.
        if (mWaybillBean.getRoute() != null) {
            mRoute = mWaybillBean.getRoute();
            showRouteAndLocation();
        } else {
            mRoutePresenter.queryRoute(mWaybillBean);
        }
    }

    private void initModule() {
        // The overlay gets mBaiduMap as it stands when this runs, so initView must already have
        // set it.
        mWaybillOverlay = new WaybillOverlay(mBaiduMap);
    }

    private void showRouteAndLocation() {
        if (mLatLng == null && mRoute == null) {
            return;
        }
        // Nothing is drawn until a route exists; a location on its own is not enough.
        if (mRoute == null) {
            return;
        }
        // The waybill and route are given to the overlay before addToMap, and the camera is fitted
        // to the drawn span last.
        mWaybillOverlay.setWaybill(mWaybillBean);
        mWaybillOverlay.setRouteLine(mRoute);
        mWaybillOverlay.addToMap();
        mWaybillOverlay.zoomToSpan();
    }

    @Override
    public void queryRouteSucceed(DrivingRouteLine route) {
        // The route is written back to the waybill bean and kept in mRoute before drawing.
        mWaybillBean.setRoute(route);
        mRoute = route;
        showRouteAndLocation();
    }

    @Override
    public void queryRouteFailure(String msg) {
        // On failure only a fixed toast is shown; msg is not displayed and the map stays empty.
        Toast.makeText(this, "查询路线失败,请稍后重试.", Toast.LENGTH_SHORT).show();
    }
}
