/*
 * Declares bank lookups: the full list arrives through a subscriber, while one bank is returned
 * directly by type.
 */
package com.valrerel.framework.mvp.model;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.BankCardBean;

import java.util.List;

import rx.Subscriber;

public interface SQLBankModel extends BaseContract.BaseModel {
    void getBanks(Subscriber<List<BankCardBean>> subscriber);

    BankCardBean getBank(int type);
}
