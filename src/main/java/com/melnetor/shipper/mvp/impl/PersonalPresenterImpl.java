/*
 * Uploads a new profile picture and reports either the resulting picture reference or the error to
 * the personal-info view. changeHeadPic turns the given Uri into a File from its path and hands it
 * to the user model. On success the "headpic" value is read from the reply data and passed on; on
 * failure the base handling runs and the server message is forwarded.
 */
package com.melnetor.shipper.mvp.impl;

import android.net.Uri;

import com.valrerel.framework.base.BasePresenterImpl;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.mvp.model.ApiUserModel;
import com.valrerel.framework.mvp.model.impl.ApiUserModelImpl;
import com.melnetor.shipper.mvp.PersonalContract;

import java.io.File;

/**
 * 个人信息界面业务层.
 */

public class PersonalPresenterImpl extends BasePresenterImpl implements
        PersonalContract.PersonalPresenter {

    private PersonalContract.PersonalView mPersonalView;
    private ApiUserModel mApiUserModel;

    public PersonalPresenterImpl(PersonalContract.PersonalView personalView) {
        mPersonalView = personalView;
        mApiUserModel = new ApiUserModelImpl();
    }

    @Override
    public void changeHeadPic(Uri uri) {
        // Only the Uri's path is used, so the Uri has to name the image file by its path.
        File headPicFile = new File(uri.getPath());

        mApiUserModel.changeHeadPic(headPicFile,
                new SubscriberEx<ResultBean>(this) {
                    @Override
                    public void onNext(ResultBean bean) {
                        // The "headpic" string from the reply, not the local file, is what the
                        // view receives.
                        mPersonalView.changePicSucceed(bean.getData().getString("headpic"));
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        mPersonalView.changePicFailure(bean.getMsg());
                    }
                });
    }
}
