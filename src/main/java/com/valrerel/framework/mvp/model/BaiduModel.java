package com.valrerel.framework.mvp.model;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.PoiInfoBean;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.listener.OnLocationListener;

import java.util.List;

import rx.Subscriber;

/**
 * 百度地图的API请求接口
 */
public interface BaiduModel extends BaseContract.BaseModel {

    /*开始定位*/
    void startLocation(OnLocationListener listener);

    /*关闭定位*/
    void stopLocation(OnLocationListener listener);

    /*获取当前位置*/
    void quickLocation(Subscriber<PositionBean> subscriber);

    /*根据关键字,获取地址列表*/
    void getPoiInfos(String city, String keyword, Subscriber<List<PoiInfoBean>> subscriber);

    /*根据经纬度,获取地址信息*/
    void reverseGeoCode(LatLng latLng, Subscriber<PoiInfo> subscriber);

    /*推算路径*/
    void imputedRoute(WaybillBean bean, Subscriber<DrivingRouteLine> subscriber);

}
