package com.valrerel.framework.mvp;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.PoiInfoBean;
import com.valrerel.framework.bean.PositionBean;

import java.util.List;

/**
 * 地图相关 MVP
 *
 */
public class PositionContract {

    /**
     * 地图展示 MVP View
     *
     */
    public interface PositionMapView extends BaseContract.BaseView {

        /**
         * 显示POI选中数据
         *
         * @param poiInfo 数据
         */
        void refresh(PoiInfo poiInfo);

        /**
         * 定位成功
         *
         * @param positionBean 实体类
         */
        void locationSucceed(PositionBean positionBean);

        /**
         * 定位失败
         */
        void locationFailure();
    }

    /**
     * 地址选择 MVP View
     *
     */
    public interface PositionAddrView extends BaseContract.BaseView {

        /**
         * 地址检索数据
         *
         * @param poiInfos POI数据
         */
        void refresh(List<PoiInfoBean> poiInfos);
    }

    /**
     * 城市选择 MVP View
     *
     */
    public interface PositionCityView extends BaseContract.BaseView {

        /**
         * 刷新数据
         *
         * @param data 数据
         */
        void refresh(List<PositionBean> data);
    }

    /**
     * 地址数据 MVP Presenter
     *
     */
    public interface PositionPresenter extends BaseContract.BasePresenter {

        /**
         * 请求定位的经纬度
         */
        void requestLocation();

        /**
         * 根据经纬度请求详细地址
         *
         * @param latLng 经纬
         */
        void reverseGeoCode(LatLng latLng);

        /**
         * 根据关键字和城市搜索位置信息
         *
         * @param city 城市
         * @param keyword 关键字
         */
        void getPoiInfos(String city, String keyword);

        /**
         * 获取所有城市
         */
        void getProvinceCitys();

        /**
         * 获取所有省份
         */
        void getProvinces();

        /**
         * 获取所有城镇
         *
         * @param code 省份code
         */
        void getProvinceCitys(int code);

        /**
         * 获取默认的城市
         *
         * @param code 城市code
         */
        PositionBean getCity(int code);
    }

}
