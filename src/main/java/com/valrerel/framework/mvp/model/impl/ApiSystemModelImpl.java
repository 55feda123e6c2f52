/*
 * Sends the app version, OS type and app type to the SystemApi checkUpdate endpoint, then hands
 * the raw ResultBean to the subscriber on the Android main thread.
 */
package com.valrerel.framework.mvp.model.impl;

import com.valrerel.framework.api.SystemApi;
import com.valrerel.framework.base.BaseModelImpl;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.mvp.model.ApiSystemModel;
import com.valrerel.framework.network.HttpClient;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApiSystemModelImpl extends BaseModelImpl implements ApiSystemModel {

    @Override
    public void checkVerInfo(String ver, int OSType, int appType, Subscriber<ResultBean> subscriber) {
        // Errors become the NetErr value and ApiErr filters before delivery. The result is not
        // mapped, so callers read its data directly.
        HttpClient.getInstance().getRetrofit().create(SystemApi.class)
                .checkUpdate(
                        ver,
                        OSType,
                        appType
                )
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
