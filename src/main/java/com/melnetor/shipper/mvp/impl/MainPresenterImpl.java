/*
 * Backs the main screen: a version check, the current location, a vehicle list for a city and a
 * distance-and-price estimate for a waybill. Each asynchronous call reports back to the view
 * through a SubscriberEx bound to this presenter; queryCityForId is the only lookup that returns
 * its result directly. Vehicles come from a local database keyed by a position's code, and the
 * location comes from the instance returned by BaiduModelImpl.getInstance(), while the other
 * models are created per presenter. Most failures are passed to the view, but a failed version
 * check goes only to the base error handling.
 */
package com.melnetor.shipper.mvp.impl;

import com.valrerel.framework.api.TypeCode;
import com.valrerel.framework.base.BasePresenterImpl;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.VehicleBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.mvp.model.ApiShipperModel;
import com.valrerel.framework.mvp.model.ApiSystemModel;
import com.valrerel.framework.mvp.model.BaiduModel;
import com.valrerel.framework.mvp.model.SQLPositionModel;
import com.valrerel.framework.mvp.model.SQLVehicleModel;
import com.valrerel.framework.mvp.model.impl.ApiShipperModelImpl;
import com.valrerel.framework.mvp.model.impl.ApiSystemModelImpl;
import com.valrerel.framework.mvp.model.impl.BaiduModelImpl;
import com.valrerel.framework.mvp.model.impl.SQLPositionModelImpl;
import com.valrerel.framework.mvp.model.impl.SQLVehicleModelImpl;
import com.melnetor.shipper.mvp.MainContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面业务层.
 */

public class MainPresenterImpl extends BasePresenterImpl implements
        MainContract.MainPresenter {

    /**
     * Declared without private, unlike the other fields, so it is visible throughout the package.
     */
    MainContract.MainView mMainView;
    private BaiduModel mBaiduModel;
    private ApiSystemModel mApiSystemModel;
    private ApiShipperModel mApiShipperModel;
    private SQLVehicleModel mSQLVehicleModel;
    private SQLPositionModel mSQLPositionModel;

    public MainPresenterImpl(MainContract.MainView mainView) {
        mMainView = mainView;
        mBaiduModel = BaiduModelImpl.getInstance();
        mApiSystemModel = new ApiSystemModelImpl();
        mApiShipperModel = new ApiShipperModelImpl();
        mSQLVehicleModel = new SQLVehicleModelImpl();
        mSQLPositionModel = new SQLPositionModelImpl();
    }

    @Override
    public void checkVer(String version, int appType) {
        // Only onNext is overridden, so on error the view gets no callback and no update prompt is
        // shown.
        mApiSystemModel.checkVerInfo(version,
                TypeCode.SYSTEM_OS_ANDROID.codeOf(),
                appType,
                new SubscriberEx<ResultBean>(this) {
                    @Override
                    public void onNext(ResultBean bean) {
                        mMainView.showUpdate(bean.getData());
                    }
                });
    }

    @Override
    public PositionBean queryCityForId(int bdId) {
        // Synchronous database read keyed by bdId; the caller gets the PositionBean straight back.
        return mSQLPositionModel.getCityForId(bdId);
    }

    @Override
    public void getVehicles(PositionBean positionBean) {
        // positionBean must be non-null; only its code is used to select vehicles.
        mSQLVehicleModel.getVehicles(positionBean.getCode(),
                new SubscriberEx<List<VehicleBean>>(this) {
                    @Override
                    public void onNext(List<VehicleBean> vehicles) {
                        mMainView.refreshVehicles(vehicles);
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        // On failure the view still gets an empty list, which replaces the
                        // vehicles it showed before.
                        mMainView.refreshVehicles(new ArrayList<>());
                    }
                });
    }

    @Override
    public void imputedInfo(WaybillBean waybill) {
        // The view receives the waybill object from the reply rather than the one passed in.
        mApiShipperModel.imputedDistanceAndPrice(waybill,
                new SubscriberEx<WaybillBean>(this) {
                    @Override
                    public void onNext(WaybillBean waybill) {
                        mMainView.imputedSucceed(waybill);
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        mMainView.imputedFailure(bean.getMsg());
                    }
                });
    }

    @Override
    public void requestLocation() {
        // Failure forwards the error message to the view after the base handling.
        mBaiduModel.quickLocation(new SubscriberEx<PositionBean>(this) {
            @Override
            public void onNext(PositionBean bean) {
                mMainView.locationSucceed(bean);
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mMainView.locationFailure(bean.getMsg());
            }
        });
    }
}
