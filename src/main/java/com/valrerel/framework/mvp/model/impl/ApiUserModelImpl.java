/*
 * Wraps each user-account and waybill endpoint of the remote UserApi in an RxJava pipeline that
 * hands the result to a caller-supplied Subscriber. Every method follows one shape: build a
 * UserApi proxy from the shared HttpClient Retrofit instance, call the endpoint, replace a
 * transport error with the value from NetErr, drop results rejected by ApiErr, run the request on
 * the IO scheduler and deliver on the Android main thread. The login calls add a map step that
 * turns the ResultBean's JSON data into a UserBean. No state is kept between calls, so the methods
 * can be called in any order.
 */
package com.valrerel.framework.mvp.model.impl;

import com.alibaba.fastjson.JSONObject;
import com.valrerel.framework.api.TypeCode;
import com.valrerel.framework.api.UserApi;
import com.valrerel.framework.base.BaseModelImpl;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.UserBean;
import com.valrerel.framework.mvp.model.ApiUserModel;
import com.valrerel.framework.network.HttpClient;
import com.valrerel.framework.utils.DeviceUtils;

import java.io.File;

import okhttp3.MultipartBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Nothing here holds state, and each call subscribes right away. The returned Subscription is not
 * kept, so callers who need to cancel must unsubscribe through their own Subscriber.
 */
public class ApiUserModelImpl extends BaseModelImpl implements ApiUserModel {

    public ApiUserModelImpl() {
    }

    @Override
    public void sendSMS(String phone, Subscriber<ResultBean> subscriber){
        // A new proxy is created from the shared Retrofit on each call. All methods below do the
        // same, so any change to the Retrofit setup affects every one of them.
        UserApi api = HttpClient.getInstance().getRetrofit().create(UserApi.class);
        // onErrorReturn comes before filter, so a result made up by NetErr for a network failure
        // is still checked by ApiErr. If ApiErr rejects it, the item is dropped and the subscriber
        // sees only onCompleted, never onNext or onError.
        api.sendSMS(TypeCode.API_SENDSMS_AUTHCODE.codeOf(), phone)
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void sendAuthSMS(String phone, Subscriber<ResultBean> subscriber){
        UserApi api = HttpClient.getInstance().getRetrofit().create(UserApi.class);
        // This is the same endpoint as sendSMS, with a different TypeCode. Only the first argument
        // selects which kind of code the server sends.
        api.sendSMS(TypeCode.API_SENDSMS_BANKAUTH.codeOf(), phone)
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void login(int type, String phone, String code, Subscriber<UserBean> subscriber){
        UserApi api = HttpClient.getInstance().getRetrofit().create(UserApi.class);
        api.login(type, phone, code)
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .map(new Func1<ResultBean, UserBean>() {
                    @Override
                    public UserBean call(ResultBean bean) {
                        // fastjson's getLongValue, getIntValue and getDoubleValue give 0 for a
                        // missing key, and getString gives null. A partial response therefore
                        // gives a UserBean with zeros and nulls rather than an error.
                        JSONObject jo = bean.getData();
                        return new UserBean()
                                .setId(jo.getLongValue("id"))
                                .setType(jo.getIntValue("type"))
                                .setPhone(jo.getString("phone"))
                                .setTicket(jo.getString("ticket"))
                                .setHeadpic(jo.getString("headpic"))
                                .setState(jo.getIntValue("state"))
                                .setFundbalance(jo.getDoubleValue("fundbalance"))
                                .setFundnosett(jo.getDoubleValue("fundnosett"))
                                .setFundsett(jo.getDoubleValue("fundsett"))
                                .setVerifystate(jo.getIntValue("state_verify"))
                                .setVerifyname(jo.getString("verifyname"))
                                .setVehicleid(jo.getIntValue("vehicleid"))
                                .setReleasestate(jo.getIntValue("state_release"));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void submitDeviceInfo(String deviceId, String version, Subscriber<ResultBean> subscriber) {
        int ostype = TypeCode.SYSTEM_OS_ANDROID.codeOf();
        // Joins three device values with underscores, so parts "A", "B" and "C" are sent as
        // "A_B_C". The OS type is always the Android code, whatever runs this.
        String device = DeviceUtils.getDeviceName() + "_" + DeviceUtils.getOSName() + "_" + DeviceUtils.getOSVersion();
        UserApi api = HttpClient.getInstance().getRetrofit().create(UserApi.class);
        api.submitDevice(ostype, device, version, deviceId)
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void submitLocationInfo(String mode, PositionBean position, Subscriber<ResultBean> subscriber) {
        UserApi api = HttpClient.getInstance().getRetrofit().create(UserApi.class);
        // The position fields are read on the calling thread before the request is built. A null
        // position throws NullPointerException there, not through the subscriber.
        api.submitLocation(mode, position.getLon(), position.getLat(), position.getAddr(), position.getCode())
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void autoLogin(int type, UserBean bean, Subscriber subscriber){
        UserApi api = HttpClient.getInstance().getRetrofit().create(UserApi.class);
        // Signs in again with the phone and ticket kept from an earlier login, not with an SMS
        // code.
        api.autoLogin(type, bean.getPhone(), bean.getTicket())
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .map(new Func1<ResultBean, UserBean>() {
                    @Override
                    public UserBean call(ResultBean bean) {
                        JSONObject jo = bean.getData();
                        return new UserBean()
                                .setId(jo.getLongValue("id"))
                                .setType(jo.getIntValue("type"))
                                .setPhone(jo.getString("phone"))
                                .setTicket(jo.getString("ticket"))
                                .setHeadpic(jo.getString("headpic"))
                                .setState(jo.getIntValue("state"))
                                .setFundbalance(jo.getDoubleValue("fundbalance"))
                                .setFundnosett(jo.getDoubleValue("fundnosett"))
                                .setFundsett(jo.getDoubleValue("fundsett"))
                                .setVerifystate(jo.getIntValue("state_verify"))
                                .setVerifyname(jo.getString("verifyname"))
                                .setVehicleid(jo.getIntValue("vehicleid"))
                                .setReleasestate(jo.getIntValue("state_release"));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void logout(String ticket, Subscriber<ResultBean> subscriber){
        UserApi api = HttpClient.getInstance().getRetrofit().create(UserApi.class);
        api.logout(ticket)
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void changeHeadPic(File headPic, Subscriber<ResultBean> subscriber){
        // The file is wrapped as a multipart part under the form name "image". The server side
        // must expect that exact name.
        MultipartBody.Part part = HttpClient.parsePart("image", headPic);
        UserApi api = HttpClient.getInstance().getRetrofit().create(UserApi.class);
        api.changeHeadPic(part)
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void cancelWaybill(long waybillid, Subscriber<ResultBean> subscriber) {
        UserApi api = HttpClient.getInstance().getRetrofit().create(UserApi.class);
        // Only the id goes to the server, so cancelWaybill and finishWaybill differ only in the
        // endpoint they call.
        api.cancelWaybill(waybillid)
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void finishWaybill(long waybillid, Subscriber<ResultBean> subscriber) {
        UserApi api = HttpClient.getInstance().getRetrofit().create(UserApi.class);
        api.finishWaybill(waybillid)
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void submitTalking(String content, Subscriber<ResultBean> subscriber) {
        UserApi api = HttpClient.getInstance().getRetrofit().create(UserApi.class);
        api.submitTalking(content)
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void submitComplaint(long waybillid, String content, String remark, Subscriber<ResultBean> subscriber) {
        UserApi api = HttpClient.getInstance().getRetrofit().create(UserApi.class);
        // The argument order waybillid, content, remark must match the order of the UserApi
        // complain method, because Retrofit binds them by position.
        api.complain(waybillid, content, remark)
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
