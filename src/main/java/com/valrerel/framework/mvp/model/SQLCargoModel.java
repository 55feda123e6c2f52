/*
 * Declares the cargo list query for a given type, delivered asynchronously through an RxJava
 * subscriber.
 */
package com.valrerel.framework.mvp.model;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.CargoBean;

import java.util.List;

import rx.Subscriber;

public interface SQLCargoModel extends BaseContract.BaseModel {
    /*获取货物列表*/
    void getCargos(int type, Subscriber<List<CargoBean>> subscriber);
}
