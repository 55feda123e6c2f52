/*
 * Asks the server whether a newer build exists and reports the outcome to the about screen. The
 * constructor stores the view and creates its own system model. On success, checkUpdate passes the
 * result data to the view. On any error it lets the base subscriber handle the error first and
 * then tells the view there is no update.
 */
package com.melnetor.shipper.mvp.impl;

import com.valrerel.framework.api.TypeCode;
import com.valrerel.framework.base.BasePresenterImpl;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.mvp.model.ApiSystemModel;
import com.valrerel.framework.mvp.model.impl.ApiSystemModelImpl;
import com.melnetor.shipper.mvp.AboutContract;

/**
 * 关于界面业务层.
 */

public class AboutPresenterImpl extends BasePresenterImpl implements
        AboutContract.AboutPresenter {

    private AboutContract.AboutView mAboutView;
    private ApiSystemModel mApiSystemModel;

    public AboutPresenterImpl(AboutContract.AboutView aboutView) {
        mAboutView = aboutView;
        mApiSystemModel = new ApiSystemModelImpl();
    }

    /**
     * Checks the given version against the server for the Android platform code and the given
     * app type.
     */
    @Override
    public void checkUpdate(String version, int appType) {
        mApiSystemModel.checkVerInfo(version,
                TypeCode.SYSTEM_OS_ANDROID.codeOf(),
                appType,
                new SubscriberEx<ResultBean>(this) {
                    @Override
                    public void onNext(ResultBean bean) {
                        // bean.getData() is forwarded unchanged; the view decides what the payload
                        // means.
                        mAboutView.hasUpdate(bean.getData());
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        // A failed check and an up-to-date app reach the view the same way,
                        // through noUpdate.
                        mAboutView.noUpdate();
                    }
                });
    }
}
