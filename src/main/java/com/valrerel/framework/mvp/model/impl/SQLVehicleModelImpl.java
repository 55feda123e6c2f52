/*
 * Reads vehicle records from the VehicleSQLite singleton. A single record by id is read on the
 * calling thread, while a list for a code is queried on io and delivered to the subscriber on the
 * main thread.
 */
package com.valrerel.framework.mvp.model.impl;

import com.valrerel.framework.base.BaseModelImpl;
import com.valrerel.framework.bean.VehicleBean;
import com.valrerel.framework.db.VehicleSQLite;
import com.valrerel.framework.mvp.model.SQLVehicleModel;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SQLVehicleModelImpl extends BaseModelImpl implements SQLVehicleModel {

    @Override
    public VehicleBean getVehicleForId(int id) {
        return VehicleSQLite.getInstance().getVehicleForId(id);
    }

    @Override
    public void getVehicles(final int code, Subscriber<List<VehicleBean>> subscriber) {
        // getInstance runs at assembly on the caller's thread, and only getVehicles(code) moves to
        // io.
        Observable.just(VehicleSQLite.getInstance())
                .map(new Func1<VehicleSQLite, List<VehicleBean>>() {
                    @Override
                    public List<VehicleBean> call(VehicleSQLite vehicleSQLite) {
                        return vehicleSQLite.getVehicles(code);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

}
