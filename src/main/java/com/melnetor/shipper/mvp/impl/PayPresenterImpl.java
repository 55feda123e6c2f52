/*
 * Handles payment for a waybill: it re-fetches the waybill's current state and starts a payment by
 * the chosen method. WeChat and Alipay requests fetch bill data from the server and then hand the
 * matching bill to the view; cash goes straight to a cash-pay call. Failures in both payment
 * branches report through queryBillFailure. A method code matching none of the three starts no
 * request and reports nothing.
 */
package com.melnetor.shipper.mvp.impl;

import com.valrerel.framework.api.TypeCode;
import com.valrerel.framework.base.BasePresenterImpl;
import com.valrerel.framework.bean.PayBillBean;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.mvp.model.ApiShipperModel;
import com.valrerel.framework.mvp.model.impl.ApiShipperModelImpl;
import com.melnetor.shipper.mvp.PayContract;

/**
 * 支付界面业务层.
 */

public class PayPresenterImpl extends BasePresenterImpl implements
        PayContract.PayPresenter {

    private PayContract.PayView mPayView;
    private ApiShipperModel mApiShipperModel;

    public PayPresenterImpl(PayContract.PayView payView) {
        mPayView = payView;
        mApiShipperModel = new ApiShipperModelImpl();
    }

    @Override
    public void queryWaybill(WaybillBean waybill) {
        // Only the id is sent; the view receives the waybill as returned by the server.
        mApiShipperModel.queryWaybill(waybill.getId(),
                new SubscriberEx<WaybillBean>(this) {
                    @Override
                    public void onNext(WaybillBean waybillBean) {
                        mPayView.querySucceed(waybillBean);
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        mPayView.queryFailure(bean.getMsg());
                    }
                });
    }

    @Override
    public void requestPay(int payMethod, WaybillBean waybill) {
        // codeOf().intValue() turns each type code into an int so it can be compared with
        // payMethod; both online methods share one bill request.
        if (payMethod == TypeCode.PAY_MODE_WEIXIN.codeOf().intValue() ||
                payMethod == TypeCode.PAY_MODE_ALIPAY.codeOf().intValue()) {
            mApiShipperModel.queryBillData(
                    payMethod, waybill.getId(),
                    new SubscriberEx<PayBillBean>(this) {
                        @Override
                        public void onNext(PayBillBean payBillBean) {
                            // The branch follows the mode in the returned bill, not the requested
                            // payMethod. A bill whose mode is neither Alipay nor WeChat produces
                            // no view callback at all.
                            if (payBillBean.getMode() == TypeCode.PAY_MODE_ALIPAY.codeOf().intValue()) {
                                mPayView.queryAliBillSucceed(payBillBean.getAlibill());
                            } else if (payBillBean.getMode() == TypeCode.PAY_MODE_WEIXIN.codeOf().intValue()) {
                                mPayView.queryWXBillSucceed(payBillBean.getWxbill());
                            }
                        }

                        @Override
                        public void onError(ResultBean bean) {
                            super.onError(bean);
                            mPayView.queryBillFailure(bean.getMsg());
                        }
                    });
        } else if (payMethod == TypeCode.PAY_MODE_CASH.codeOf().intValue()) {
            // Cash needs no bill data: only the waybill id is sent, and success carries no payload
            // to the view.
            mApiShipperModel.cashPay(waybill.getId(),
                    new SubscriberEx<ResultBean>(this) {
                        @Override
                        public void onNext(ResultBean resultBean) {
                            mPayView.cashPaySucceed();
                        }

                        @Override
                        public void onError(ResultBean bean) {
                            super.onError(bean);
                            // Cash failures go through the same callback as a failed WeChat or
                            // Alipay bill request.
                            mPayView.queryBillFailure(bean.getMsg());
                        }
                    });
        }
    }
}
