/*
 * Drives the SMS-code login screen: it sends a verification code to a phone number, logs in with
 * the phone and code, and remembers the phone in local preferences. The preferences model needs
 * the Android context passed to the constructor. After a successful login the returned user's
 * phone is written to preferences, so a later readPhone call returns it and the screen can prefill
 * the number. Failures of either request run the base error handling and then pass the server
 * message to the view.
 */
package com.melnetor.shipper.mvp.impl;

import android.content.Context;

import com.valrerel.framework.base.BasePresenterImpl;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.UserBean;
import com.valrerel.framework.mvp.model.ApiUserModel;
import com.valrerel.framework.mvp.model.PreferencesModel;
import com.valrerel.framework.mvp.model.impl.ApiUserModelImpl;
import com.valrerel.framework.mvp.model.impl.PreferencesModelImpl;
import com.melnetor.shipper.mvp.LoginContract;

/**
 * 登录界面业务层.
 */

public class LoginPresenterImpl extends BasePresenterImpl implements
        LoginContract.LoginPresenter {

    private LoginContract.LoginView mLoginView;
    private ApiUserModel mApiUserModel;
    private PreferencesModel mPreferencesModel;

    public LoginPresenterImpl(Context context, LoginContract.LoginView loginView) {
        mLoginView = loginView;
        mApiUserModel = new ApiUserModelImpl();
        mPreferencesModel = new PreferencesModelImpl(context);
    }

    @Override
    public String readPhone() {
        // Synchronous read from local preferences, unlike the two network calls below.
        return mPreferencesModel.readPhone();
    }

    @Override
    public void sendSMS(String phone) {
        mApiUserModel.sendSMS(phone,
                new SubscriberEx<ResultBean>(this) {
                    @Override
                    public void onNext(ResultBean resultBean) {
                        // Success carries no payload to the view; the code itself goes only to the
                        // phone.
                        mLoginView.sendSMSSucceed();
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        mLoginView.sendSMSFailure(bean.getMsg());
                    }
                });
    }

    @Override
    public void login(int type, String phone, String code) {
        // type is passed through unchanged to the user model together with the phone and code.
        mApiUserModel.login(type, phone, code, new SubscriberEx<UserBean>
                (this) {
            @Override
            public void onNext(UserBean bean) {
                // The phone stored is the one in the returned user, not the one typed in, and it
                // is written before loginSucceed so it is already saved when the view reacts.
                mPreferencesModel.writePhone(bean.getPhone());
                mLoginView.loginSucceed(bean);
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mLoginView.loginFailure(bean.getMsg());
            }
        });
    }
}
