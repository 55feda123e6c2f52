/*
 * Declares user requests: login and logout, SMS codes, location and device reports, waybill
 * finishing and cancelling, head picture change, complaints and free-text submissions. Each
 * answers through an RxJava Subscriber.
 */
package com.valrerel.framework.mvp.model;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.UserBean;

import java.io.File;

import rx.Subscriber;

/**
 * 用户的API请求接口
 */
public interface ApiUserModel extends BaseContract.BaseModel {

    /**
     * The subscriber here is a raw type, so its result type is not checked, unlike login.
     */
    void autoLogin(int type, UserBean user, Subscriber subscriber);

    /**
     * The phone and code pair is sent with a type, and the logged-in user arrives as a UserBean.
     */
    void login(int type, String phone, String code, Subscriber<UserBean> subscriber);

    void logout(String ticket, Subscriber<ResultBean> subscriber);

    void sendSMS(String phone, Subscriber<ResultBean> subscriber);

    void finishWaybill(long waybillNo, Subscriber<ResultBean> subscriber);

    /**
     * The mode string goes with the position, so the same call serves different kinds of report.
     */
    void submitLocationInfo(String mode, PositionBean location, Subscriber<ResultBean> subscriber);

    void submitDeviceInfo(String deviceId, String version, Subscriber<ResultBean> subscriber);

    void cancelWaybill(long waybillNo, Subscriber<ResultBean> subscriber);

    void changeHeadPic(File pic, Subscriber<ResultBean> subscriber);

    void submitComplaint(long waybillid, String content, String remark,
                         Subscriber<ResultBean> subscriber);

    void submitTalking(String content, Subscriber<ResultBean> subscriber);

    void sendAuthSMS(String phone, Subscriber<ResultBean> subscriber);
}
