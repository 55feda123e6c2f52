/*
 * Sends user-written content through the user API model and reports the outcome to the talking
 * view: the whole ResultBean on success, or only its message on failure.
 */
package com.melnetor.shipper.mvp.impl;

import com.valrerel.framework.base.BasePresenterImpl;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.mvp.model.ApiUserModel;
import com.valrerel.framework.mvp.model.impl.ApiUserModelImpl;
import com.melnetor.shipper.mvp.TalkingContract;

public class TalkingPresenterImpl extends BasePresenterImpl
        implements TalkingContract.TalkingPresenter {

    private TalkingContract.TalkingView mTalkingView;

    private ApiUserModel                mApiUserModel;

    public TalkingPresenterImpl(TalkingContract.TalkingView view) {
        mTalkingView = view;
        mApiUserModel = new ApiUserModelImpl();
    }

    @Override
    public void submit(String content) {
        // content is passed on unchanged; no check for empty or null text is made here.
        mApiUserModel.submitTalking(content, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean result) {
                mTalkingView.submitSucceed(result);
            }

            @Override
            public void onError(ResultBean result) {
                super.onError(result);
                mTalkingView.submitFailure(result.getMsg());
            }
        });
    }
}
