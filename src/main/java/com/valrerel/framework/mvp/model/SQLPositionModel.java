/*
 * Declares the city store: lists load asynchronously, either whole or under a parent id, while a
 * single city is read directly by id or by code.
 */
package com.valrerel.framework.mvp.model;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.PositionBean;

import java.util.List;

import rx.Subscriber;

public interface SQLPositionModel extends BaseContract.BaseModel {
    /*获取省市列表*/
    void getCitys(Subscriber<List<PositionBean>> subscriber);

    /*获取城市列表*/
    void getCitys(int parentId, Subscriber<List<PositionBean>> subscriber);

    /*获取指定城市信息*/
    PositionBean getCityForId(int cityId);

    /*获取指定城市信息*/
    PositionBean getCityForCode(int cityCode);
}
