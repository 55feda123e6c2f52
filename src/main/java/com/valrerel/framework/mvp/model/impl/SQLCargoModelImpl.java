/*
 * Loads the cargo records of one type from the CargoSQLite singleton off the main thread and hands
 * the list to the subscriber on the main thread.
 */
package com.valrerel.framework.mvp.model.impl;

import com.valrerel.framework.base.BaseModelImpl;
import com.valrerel.framework.bean.CargoBean;
import com.valrerel.framework.db.CargoSQLite;
import com.valrerel.framework.mvp.model.SQLCargoModel;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SQLCargoModelImpl extends BaseModelImpl implements SQLCargoModel {

    @Override
    public void getCargos(final int type, Subscriber<List<CargoBean>> subscriber) {
        Observable.just(CargoSQLite.getInstance())
                .map(new Func1<CargoSQLite, List<CargoBean>>() {
                    @Override
                    public List<CargoBean> call(CargoSQLite cargoSQLite) {
                        // type is final so the anonymous mapper can capture it. The instance
                        // itself was already fetched on the caller's thread by just.
                        return cargoSQLite.getCargos(type);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

}
