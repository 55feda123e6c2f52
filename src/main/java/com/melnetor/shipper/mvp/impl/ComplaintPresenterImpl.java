/*
 * Submits a complaint about one waybill and reports the outcome to the complaint view. submit
 * sends only the waybill's id, with the reason and remark, through the user model. Success hands
 * the whole result bean to the view; failure runs the base error handling and then passes the
 * server message on.
 */
package com.melnetor.shipper.mvp.impl;

import com.valrerel.framework.base.BasePresenterImpl;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.mvp.model.ApiUserModel;
import com.valrerel.framework.mvp.model.impl.ApiUserModelImpl;
import com.melnetor.shipper.mvp.ComplaintContract;

/**
 * 投诉业务层.
 */

public class ComplaintPresenterImpl extends BasePresenterImpl implements
        ComplaintContract.ComplaintPresenter {

    private ComplaintContract.ComplaintView mComplaintView;
    private ApiUserModel mApiUserModel;

    public ComplaintPresenterImpl(ComplaintContract.ComplaintView complaintView) {
        mComplaintView = complaintView;
        mApiUserModel = new ApiUserModelImpl();
    }

    @Override
    public void submit(WaybillBean waybill, String reason, String remark) {
        // waybill must be non-null, because its id is read before any request is made.
        mApiUserModel.submitComplaint(waybill.getId(), reason, remark,
                new SubscriberEx<ResultBean>(this) {
                    @Override
                    public void onNext(ResultBean resultBean) {
                        mComplaintView.submitSucceed(resultBean);
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        // Only the message text reaches the view on failure, not the result bean.
                        mComplaintView.submitFailure(bean.getMsg());
                    }
                });
    }
}
