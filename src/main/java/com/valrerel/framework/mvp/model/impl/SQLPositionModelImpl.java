/*
 * Looks up position records in the PositionSQLite singleton. Single lookups by id or by code
 * return at once on the calling thread. The two list queries, one for all positions and one for
 * those under a given superior value, run on io and deliver on the main thread.
 */
package com.valrerel.framework.mvp.model.impl;

import com.valrerel.framework.base.BaseModelImpl;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.db.PositionSQLite;
import com.valrerel.framework.mvp.model.SQLPositionModel;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SQLPositionModelImpl extends BaseModelImpl implements SQLPositionModel {

    @Override
    public PositionBean getCityForId(int id) {
        // The id is matched through getPositionForBDId, a different lookup from the code-based one
        // below.
        return PositionSQLite.getInstance().getPositionForBDId(id);
    }

    @Override
    public PositionBean getCityForCode(int code) {
        return PositionSQLite.getInstance().getPositionForCode(code);
    }

    @Override
    public void getCitys(Subscriber<List<PositionBean>> subscriber) {
        // The singleton is fetched on the caller's thread when the stream is built; only
        // getPositions runs on io.
        Observable.just(PositionSQLite.getInstance())
                .map(new Func1<PositionSQLite, List<PositionBean>>() {
                    @Override
                    public List<PositionBean> call(PositionSQLite positionSQLite) {
                        return positionSQLite.getPositions();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void getCitys(final int superior, Subscriber<List<PositionBean>> subscriber) {
        // The mapper captures superior and passes it unchanged to the filtered query.
        Observable.just(PositionSQLite.getInstance())
                .map(new Func1<PositionSQLite, List<PositionBean>>() {
                    @Override
                    public List<PositionBean> call(PositionSQLite positionSQLite) {
                        return positionSQLite.getPositions(superior);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

}
