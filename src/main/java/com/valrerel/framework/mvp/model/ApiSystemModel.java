/*
 * Declares the app-wide version check, answered asynchronously through an RxJava subscriber.
 */
package com.valrerel.framework.mvp.model;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.ResultBean;

import rx.Subscriber;

/*
 * 项目通用的API请求接口
 */
public interface ApiSystemModel extends BaseContract.BaseModel {
    /**
     * The outcome arrives as a ResultBean.
     */
    void checkVerInfo(String version, int systemId, int appId, Subscriber<ResultBean> subscriber);
}
