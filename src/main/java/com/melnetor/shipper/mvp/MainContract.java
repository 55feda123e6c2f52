package com.melnetor.shipper.mvp;

import com.alibaba.fastjson.JSONObject;
import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.VehicleBean;
import com.valrerel.framework.bean.WaybillBean;

import java.util.List;

/**
 * Home界面协约类
 *
 */

public class MainContract {

    /**
     * Home screen callbacks for location, vehicle list, freight estimate and update prompt. The
     * vehicle and estimate callbacks have the same signatures as ReleaseContract.ImputedView.
     */
    public interface MainView extends BaseContract.BaseView {

        /**
         * 定位成功
         * @param positionBean 位置信息
         */
        void locationSucceed(PositionBean positionBean);

        /**
         * 定位失败
         * @param msg 失败信息
         */
        void locationFailure(String msg);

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

        /**
         * 显示更新
         */
        void showUpdate(JSONObject data);
    }

    /**
     * queryCityForId returns a PositionBean directly. The other calls return nothing and answer
     * through MainView. checkVer takes the version string and a type, like
     * AboutPresenter.checkUpdate.
     */
    public interface MainPresenter extends BaseContract.BasePresenter {

        /**
         * 检测版本号
         *  @param version 版本号
         * @param type 类型
         */
        void checkVer(String version,int type);

        /**
         * 发送定位请求
         */
        void requestLocation();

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

    }
}
