/*
 * Presents waybill release, price estimation and cancellation for three different screens, and
 * each screen builds the presenter through its own constructor. The constructor used decides which
 * view and which models are set, so only the methods that match that view can be called.
 * queryCityForId, getVehicles and imputedInfo need the ImputedView constructor, the two release
 * methods need the ReleaseView one, and cancel needs the CancelView one. Each asynchronous method
 * hands its request to a model with a SubscriberEx bound to this presenter. The callbacks then
 * forward the result, or the error message, to the stored view.
 */
package com.melnetor.shipper.mvp.impl;

import com.valrerel.framework.base.BasePresenterImpl;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.VehicleBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.mvp.model.ApiShipperModel;
import com.valrerel.framework.mvp.model.ApiUserModel;
import com.valrerel.framework.mvp.model.BaiduModel;
import com.valrerel.framework.mvp.model.SQLPositionModel;
import com.valrerel.framework.mvp.model.SQLVehicleModel;
import com.valrerel.framework.mvp.model.impl.ApiShipperModelImpl;
import com.valrerel.framework.mvp.model.impl.ApiUserModelImpl;
import com.valrerel.framework.mvp.model.impl.BaiduModelImpl;
import com.valrerel.framework.mvp.model.impl.SQLPositionModelImpl;
import com.valrerel.framework.mvp.model.impl.SQLVehicleModelImpl;
import com.melnetor.shipper.mvp.ReleaseContract;

import java.util.ArrayList;
import java.util.List;

public class ReleasePresenterImpl extends BasePresenterImpl
        implements ReleaseContract.ReleasePresenter {

    private ReleaseContract.ReleaseView     mReleaseView;
    private ReleaseContract.ImputedView     mImputedView;
    private ReleaseContract.CancelView      mCancelView;
    private SQLPositionModel                mSQLPositionModel;
    private SQLVehicleModel                 mSQLVehicleModel;
    private ApiShipperModel                 mApiShipperModel;
    private BaiduModel                      mBaiduModel;
    private ApiUserModel                    mApiUserModel;

    /**
     * Used by the release screen; only mReleaseView and mApiShipperModel are set here, so every
     * other view and model field stays null.
     */
    public ReleasePresenterImpl(ReleaseContract.ReleaseView view) {
        mReleaseView = view;
        mApiShipperModel = new ApiShipperModelImpl();
    }

    /**
     * Used by the estimation screen; it sets the shipper API model for pricing and the local
     * position and vehicle models for city and vehicle lookup.
     */
    public ReleasePresenterImpl(ReleaseContract.ImputedView view) {
        mImputedView = view;
        mBaiduModel = BaiduModelImpl.getInstance();
        mApiShipperModel = new ApiShipperModelImpl();
        mSQLVehicleModel = new SQLVehicleModelImpl();
        mSQLPositionModel = new SQLPositionModelImpl();
    }

    public ReleasePresenterImpl(ReleaseContract.CancelView view) {
        mCancelView = view;
        mApiUserModel = new ApiUserModelImpl();
    }

    @Override
    public PositionBean queryCityForId(int bdid) {
        // Synchronous lookup that returns the city for the given id directly instead of through a
        // callback.
        return mSQLPositionModel.getCityForId(bdid);
    }

    @Override
    public void getVehicles(PositionBean city) {
        // Vehicles are looked up by the city's code, so city must not be null.
        mSQLVehicleModel.getVehicles(city.getCode(), new SubscriberEx<List<VehicleBean>>(this) {
            @Override
            public void onNext(List<VehicleBean> vehicles) {
                mImputedView.refreshVehicles(vehicles);
            }

            @Override
            public void onError(ResultBean result) {
                super.onError(result);
                // On failure the view still gets an empty list, so it can clear its vehicle
                // choices instead of keeping stale ones.
                mImputedView.refreshVehicles(new ArrayList<VehicleBean>());
            }
        });
    }

    @Override
    public void imputedInfo(WaybillBean waybill) {
        // The model returns a waybill with distance and price filled in, and it goes to the view
        // unchanged.
        mApiShipperModel.imputedDistanceAndPrice(waybill, new SubscriberEx<WaybillBean>(this) {
            @Override
            public void onNext(WaybillBean waybill) {
                mImputedView.imputedSucceed(waybill);
            }

            @Override
            public void onError(ResultBean result) {
                super.onError(result);
                mImputedView.imputedFailure(result.getMsg());
            }
        });
    }

    @Override
    public void releaseSharing(WaybillBean waybill) {
        // The new waybill's id arrives as a Long; sharing and exclusive release report to the same
        // two view callbacks, so the view cannot tell which one finished.
        mApiShipperModel.releaseSharing(waybill, new SubscriberEx<Long>(this) {
            @Override
            public void onNext(Long id) {
                mReleaseView.releaseSucceed(id);
            }

            @Override
            public void onError(ResultBean result) {
                super.onError(result);
                mReleaseView.releaseFailure(result.getMsg());
            }
        });
    }

    @Override
    public void releaseExclusive(WaybillBean waybill) {
        mApiShipperModel.releaseExclusive(waybill, new SubscriberEx<Long>(this) {
            @Override
            public void onNext(Long id) {
                mReleaseView.releaseSucceed(id);
            }

            @Override
            public void onError(ResultBean result) {
                super.onError(result);
                mReleaseView.releaseFailure(result.getMsg());
            }
        });
    }

    @Override
    public void cancel(WaybillBean waybill) {
        mApiUserModel.cancelWaybill(waybill.getId(), new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean result) {
                // The cancelled waybill's id is read from the "id" field of the response data as a
                // long, not from the waybill passed in.
                mCancelView.cancelSucceed(result.getData().getLongValue("id"));
            }

            @Override
            public void onError(ResultBean result) {
                super.onError(result);
                mCancelView.cancelFailure(result.getMsg());
            }
        });
    }
}
