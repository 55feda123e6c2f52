/*
 * Pairs a view and presenter for showing a waybill's route. The presenter queries a driving route
 * for the given waybill, and the view receives either the Baidu map SDK's DrivingRouteLine or an
 * error message.
 */
package com.melnetor.shipper.mvp;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.WaybillBean;

/**
 * 路线模块协约
 *
 */

public class RouteContract {

    public interface RouteView extends BaseContract.BaseView {

        /**
         * 查询路线成功
         *
         * @param drivingRouteLine 驾车路线
         */
        void queryRouteSucceed(DrivingRouteLine drivingRouteLine);

        /**
         * 查询路线失败
         *
         * @param msg 报错信息
         */
        void queryRouteFailure(String msg);
    }

    /**
     * queryRoute reports back only through queryRouteSucceed or queryRouteFailure on the view.
     */
    public interface RoutePresenter extends BaseContract.BasePresenter {

        /**
         * 查询路线
         *
         * @param waybillBean  运单实体
         */
        void queryRoute(WaybillBean waybillBean);
    }
}
