/*
 * Serves three position-picking screens from two models. City lists come from a local position
 * store. Address search, reverse geocoding and quick location come from the Baidu map model. Each
 * asynchronous request passes a SubscriberEx bound to this presenter, and its onNext hands the
 * result to one view: city lists go to the city view, search results to the address view, and
 * geocode and location results to the map view. Each callback uses its view without a null check,
 * so every view whose path is used must be supplied.
 */
package com.valrerel.framework.mvp.impl;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.valrerel.framework.base.BasePresenterImpl;
import com.valrerel.framework.bean.PoiInfoBean;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.mvp.PositionContract;
import com.valrerel.framework.mvp.model.BaiduModel;
import com.valrerel.framework.mvp.model.SQLPositionModel;
import com.valrerel.framework.mvp.model.impl.BaiduModelImpl;
import com.valrerel.framework.mvp.model.impl.SQLPositionModelImpl;

import java.util.List;

/**
 * 省市区选择表示实现类
 */
public class PositionPresenterImpl
        extends BasePresenterImpl
        implements PositionContract.PositionPresenter {

    private PositionContract.PositionCityView mPositionCityView;
    private PositionContract.PositionAddrView mPositionAddrView;
    private PositionContract.PositionMapView mPositionMapView;
    private BaiduModel mBaiduModel;
    private SQLPositionModel mSQLPositionModel;

    public PositionPresenterImpl(
            PositionContract.PositionCityView positionCityView,
            PositionContract.PositionAddrView positionAddrView,
            PositionContract.PositionMapView positionMapView) {
        mPositionCityView = positionCityView;
        mPositionAddrView = positionAddrView;
        mPositionMapView = positionMapView;
        // The map model comes from a shared getInstance, while each presenter creates its own
        // position store.
        mBaiduModel = BaiduModelImpl.getInstance();
        mSQLPositionModel = new SQLPositionModelImpl();
    }

    @Override
    public PositionBean getCity(int code) {
        // This is synchronous: the city is returned directly instead of through a subscriber.
        return mSQLPositionModel.getCityForCode(code);
    }

    @Override
    public void getProvinceCitys() {
        mSQLPositionModel.getCitys(new SubscriberEx<List<PositionBean>>(this) {
            @Override
            public void onNext(List<PositionBean> t) {
                mPositionCityView.refresh(t);
            }
        });
    }

    @Override
    public void getProvinces() {
        // A parent id of 0 is what this presenter passes to list provinces.
        mSQLPositionModel.getCitys(0, new SubscriberEx<List<PositionBean>>(this) {
            @Override
            public void onNext(List<PositionBean> t) {
                mPositionCityView.refresh(t);
            }
        });
    }

    @Override
    public void getProvinceCitys(int code) {
        // Integer division drops the last four digits before the parent lookup, so 440305 becomes
        // 44 and then 440000.
        mSQLPositionModel.getCitys(code / 10000 * 10000, new SubscriberEx<List<PositionBean>>(this) {
            @Override
            public void onNext(List<PositionBean> t) {
                mPositionCityView.refresh(t);
            }
        });
    }

    @Override
    public void getPoiInfos(String city, String keyword) {
        mBaiduModel.getPoiInfos(city, keyword,
                new SubscriberEx<List<PoiInfoBean>>(this) {
                    @Override
                    public void onNext(List<PoiInfoBean> o) {
                        mPositionAddrView.refresh(o);
                    }
                });
    }

    @Override
    public void reverseGeoCode(LatLng latlng) {
        mBaiduModel.reverseGeoCode(latlng,
                new SubscriberEx<PoiInfo>(this) {
                    @Override
                    public void onNext(PoiInfo o) {
                        mPositionMapView.refresh(o);
                    }
                });
    }

    @Override
    public void requestLocation() {
        // Unlike the other requests, a failure here is also reported to the map view.
        mBaiduModel.quickLocation(new SubscriberEx<PositionBean>(this) {
            @Override
            public void onNext(PositionBean t) {
                mPositionMapView.locationSucceed(t);
            }

            @Override
            public void onError(ResultBean bean) {
                // Calling super first keeps SubscriberEx's own error handling before the map view
                // is told that location failed.
                super.onError(bean);
                mPositionMapView.locationFailure();
            }
        });
    }
}
