/*
 * Pairs a view and presenter for one waybill's detail screen. Each of the presenter's four
 * requests (query, driver location, cancel, finish) has its own success and failure callback on
 * the view. Location success delivers a UserBean rather than a position bean.
 */
package com.melnetor.shipper.mvp;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.UserBean;
import com.valrerel.framework.bean.WaybillBean;

/**
 * 运单信息模块协约
 *
 */

public class WaybillInfoContract {

    public interface WaybillInfoView extends BaseContract.BaseView {

        void querySucceed(WaybillBean waybillBean);

        void queryFailure(String msg);

        /**
         * 查询位置成功
         */
        void locationSucceed(UserBean userBean);

        /**
         * 查询位置失败
         */
        void locationFailure(String msg);

        /**
         * Unlike ReleaseContract's CancelView, which gets only an id, this cancel success hands
         * back a whole waybill.
         */
        void cancelSucceed(WaybillBean waybillBean);

        void cancelFailure(String msg);

        /**
         * 完成订单成功
         */
        void finishSucceed(WaybillBean waybillBean);

        /**
         * 完成订单失败
         */
        void finishFailure(String msg);

    }

    public interface WaybillInfoPresenter extends BaseContract.BasePresenter {

        /**
         * 查询运单
         */
        void queryWaybill(WaybillBean waybillBean);

        /**
         * 定位指派司机所在位置
         */
        void queryLocation(WaybillBean waybillBean);

        /**
         * 取消订单
         */
        void cancelWaybill(WaybillBean waybillBean);

        /**
         * Reports back through finishSucceed or finishFailure.
         */
        void finishWaybill(WaybillBean waybillBean);

    }
}
