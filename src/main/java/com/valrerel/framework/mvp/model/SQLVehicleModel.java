package com.valrerel.framework.mvp.model;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.VehicleBean;

import java.util.List;

import rx.Subscriber;

/**
 * Lists load asynchronously by city code. A single vehicle is read directly by id.
 */
public interface SQLVehicleModel extends BaseContract.BaseModel {
    /*获取车类列表*/
    void getVehicles(int code, Subscriber<List<VehicleBean>> subscriber);
    /*获取车辆信息*/
    VehicleBean getVehicleForId(int vehicleId);
}
