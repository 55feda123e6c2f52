/*
 * Drives the waybill detail screen. It reloads a waybill, cancels or finishes it, or fetches a
 * location as a UserBean, each time by sending the waybill's id to one of two API models.
 * Reloading and location use the shipper model, while cancelling and finishing use the user model.
 * When cancel or finish succeeds, the waybill object passed in gets its new state from the
 * response and is handed back to the view, so the caller's instance is updated in place.
 */
package com.melnetor.shipper.mvp.impl;

import com.valrerel.framework.base.BasePresenterImpl;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.UserBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.mvp.model.ApiShipperModel;
import com.valrerel.framework.mvp.model.ApiUserModel;
import com.valrerel.framework.mvp.model.impl.ApiShipperModelImpl;
import com.valrerel.framework.mvp.model.impl.ApiUserModelImpl;
import com.melnetor.shipper.mvp.WaybillInfoContract;

public class WaybillInfoPresenterImpl extends BasePresenterImpl
        implements WaybillInfoContract.WaybillInfoPresenter {

    private WaybillInfoContract.WaybillInfoView mWaybillInfoView;

    private ApiShipperModel                     mApiShipperModel;
    private ApiUserModel                        mApiUserModel;

    public WaybillInfoPresenterImpl(WaybillInfoContract.WaybillInfoView view) {
        mWaybillInfoView = view;
        mApiUserModel = new ApiUserModelImpl();
        mApiShipperModel = new ApiShipperModelImpl();
    }

    @Override
    public void queryWaybill(WaybillBean waybill) {
        // The view receives the newly loaded WaybillBean; the object passed in is not modified.
        mApiShipperModel.queryWaybill(waybill.getId(), new SubscriberEx<WaybillBean>(this) {
            @Override
            public void onNext(WaybillBean waybillBean) {
                mWaybillInfoView.querySucceed(waybillBean);
            }

            @Override
            public void onError(ResultBean result) {
                super.onError(result);
                mWaybillInfoView.queryFailure(result.getMsg());
            }
        });
    }

    /**
     * waybill is final so the anonymous callback can capture it and set its state once the
     * response arrives.
     */
    @Override
    public void cancelWaybill(final WaybillBean waybill) {
        mApiUserModel.cancelWaybill(waybill.getId(),
                new SubscriberEx<ResultBean>(this) {
                    @Override
                    public void onNext(ResultBean result) {
                        // The new state comes from the "state" integer in the response data, not
                        // from a value set locally.
                        waybill.setState(result.getData().getIntValue("state"));
                        mWaybillInfoView.cancelSucceed(waybill);
                    }
                    @Override
                    public void onError(ResultBean result) {
                        super.onError(result);
                        mWaybillInfoView.cancelFailure(result.getMsg());
                    }
        });
    }

    @Override
    public void finishWaybill(final WaybillBean waybill) {
        mApiUserModel.finishWaybill(waybill.getId(), new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean result) {
                // As with cancelling, the server's state is written into the same waybill object
                // before it is handed to the view.
                waybill.setState(result.getData().getIntValue("state"));
                mWaybillInfoView.finishSucceed(waybill);
            }
            @Override
            public void onError(ResultBean result) {
                super.onError(result);
                mWaybillInfoView.finishFailure(result.getMsg());
            }
        });
    }

    @Override
    public void queryLocation(WaybillBean waybill) {
        // The location comes back as a UserBean, looked up by the waybill's id.
        mApiShipperModel.queryLocation(waybill.getId(), new SubscriberEx<UserBean>(this) {
            @Override
            public void onNext(UserBean user) {
                mWaybillInfoView.locationSucceed(user);
            }
            @Override
            public void onError(ResultBean result) {
                super.onError(result);
                mWaybillInfoView.locationFailure(result.getMsg());
            }
        });
    }
}
