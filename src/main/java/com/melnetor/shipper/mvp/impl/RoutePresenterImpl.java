/*
 * Asks the map model to compute a driving route for a waybill, then passes the resulting route
 * line to the route view, or the error message if the request fails.
 */
package com.melnetor.shipper.mvp.impl;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.valrerel.framework.base.BasePresenterImpl;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.mvp.model.BaiduModel;
import com.valrerel.framework.mvp.model.impl.BaiduModelImpl;
import com.melnetor.shipper.mvp.RouteContract;

public class RoutePresenterImpl extends BasePresenterImpl
        implements RouteContract.RoutePresenter {

    private BaiduModel                      mBaiduModel;
    private RouteContract.RouteView         mRouteView;

    public RoutePresenterImpl(RouteContract.RouteView view) {
        mRouteView = view;
        // The map model is obtained through getInstance rather than built with new for each
        // presenter, unlike the API models elsewhere.
        mBaiduModel = BaiduModelImpl.getInstance();
    }

    @Override
    public void queryRoute(WaybillBean waybill) {
        mBaiduModel.imputedRoute(waybill, new SubscriberEx<DrivingRouteLine>(this) {
            @Override
            public void onNext(DrivingRouteLine route) {
               mRouteView.queryRouteSucceed(route);
            }

            @Override
            public void onError(ResultBean result) {
                super.onError(result);
                // super.onError runs first, so the base handling is done before the view shows the
                // message.
                mRouteView.queryRouteFailure(result.getMsg());
            }
        });
    }
}
