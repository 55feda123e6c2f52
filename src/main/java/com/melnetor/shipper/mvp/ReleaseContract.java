package com.melnetor.shipper.mvp;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.VehicleBean;
import com.valrerel.framework.bean.WaybillBean;

import java.util.List;

/**
 *  Send界面协约类
 *
 */

public class ReleaseContract {

    /**
     * Estimate callbacks, with signatures matching the corresponding ones in
     * MainContract.MainView.
     */
    public interface ImputedView extends BaseContract.BaseView {

        /**
         * 刷新车辆列表
         * @param vehicleBeans 车辆列表
         */
        void refreshVehicles(List<VehicleBean> vehicleBeans);

        /**
         * 推算运费成功
         * @param waybillBean 运单实体bean
         */
        void imputedSucceed(WaybillBean waybillBean);

        /**
         * 推算运费失败
         * @param msg 报错信息
         */
        void imputedFailure(String msg);
    }

    /**
     * releaseSucceed gets the new waybill id as a long, and releaseFailure gets the result text.
     */
    public interface ReleaseView extends BaseContract.BaseView {

        /**
         * 发布成功
         * @param id :运单id
         */
        void releaseSucceed(long id);

        /**
         * 发布失败
         * @param result :result
         */
        void releaseFailure(String result);

    }

    /**
     * One presenter covers estimating, releasing and cancelling. ExclusiveMoreStep3Fragment
     * constructs ReleasePresenterImpl with a CancelView. queryCityForId returns directly; the
     * other calls answer through a view.
     */
    public interface ReleasePresenter extends BaseContract.BasePresenter {

        /**
         * 查询可用车型列表
         * @param positionBean 位置信息Bean
         */
        void getVehicles(PositionBean positionBean);

        /**
         * 费用推算
         * @param waybillBean 运单实体Bean
         */
        void imputedInfo(WaybillBean waybillBean);

        /**
         * 查询城市
         * @param id 城市id
         */
        PositionBean queryCityForId(int id);

        /**
         * 发布送货
         * @param waybillBean :运单实体bean
         */
        void releaseSharing(WaybillBean waybillBean);

        /**
         * 发布专车
         * @param waybillBean :运单实体bean
         */
        void releaseExclusive(WaybillBean waybillBean);

        /**
         * 取消订单
         * @param waybillBean :运单实体bean
         */
        void cancel(WaybillBean waybillBean);

    }

    /**
     * cancelSucceed gets only the waybill id, not the updated waybill.
     * WaybillInfoView.cancelSucceed differs on this point.
     */
    public interface CancelView extends BaseContract.BaseView {

        /**
         * 取消订单成功.
         */
        void cancelSucceed(long id);

        /**
         * 取消失败.
         * @param reason 失败原因
         */
        void cancelFailure(String reason);
    }

}
