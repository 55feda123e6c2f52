/*
 * Reads bank card records from the BankSQLite singleton. A single card by type is read at once on
 * the calling thread, while the whole list comes through an Observable that queries on io and
 * delivers on the main thread.
 */
package com.valrerel.framework.mvp.model.impl;

import com.valrerel.framework.base.BaseModelImpl;
import com.valrerel.framework.bean.BankCardBean;
import com.valrerel.framework.db.BankSQLite;
import com.valrerel.framework.mvp.model.SQLBankModel;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SQLBankModelImpl extends BaseModelImpl implements SQLBankModel {

    @Override
    public BankCardBean getBank(int banktype) {
        return BankSQLite.getInstance().getBankForType(banktype);
    }

    @Override
    public void getBanks(Subscriber<List<BankCardBean>> subscriber) {
        // getInstance runs here on the caller's thread when just builds the stream; only the
        // getBanks call inside map moves to io.
        Observable.just(BankSQLite.getInstance())
                .map(new Func1<BankSQLite, List<BankCardBean>>() {
                    @Override
                    public List<BankCardBean> call(BankSQLite bankSQLite) {
                        return bankSQLite.getBanks();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

}
