package com.valrerel.framework.mvp.model.impl;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.valrerel.framework.api.TypeCode;
import com.valrerel.framework.base.BaseModelImpl;
import com.valrerel.framework.bean.PoiInfoBean;
import com.valrerel.framework.bean.PointBean;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.db.PositionSQLite;
import com.valrerel.framework.listener.OnLocationListener;
import com.valrerel.framework.mvp.model.BaiduModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 百度地图实现
 */
public class BaiduModelImpl extends BaseModelImpl implements BaiduModel {

    private static BaiduModelImpl mInstance;

    private LocationClient mOnceLocationClient;
    private LocationClient mRepeatLocationClient;

    private ArrayList<OnLocationListener> mOnLocationListeners;

    public BaiduModelImpl(Context context) {
        mOnceLocationClient = new LocationClient(context);
        mRepeatLocationClient = new LocationClient(context);
        mOnLocationListeners = new ArrayList<>();

        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        mOption.setCoorType("bd09ll");//设置返回的定位结果坐标系
        mOption.setScanSpan(2 * 1000);//设置发起连续定位请求的间隔
        mOption.setIsNeedAddress(true);//设置是否需要地址信息
        mOption.setOpenGps(true);//设置是否使用gps
        mOption.setLocationNotify(false);
        mOption.setIsNeedLocationDescribe(true);//设置是否需要地址描述
        mOption.setIsNeedLocationPoiList(true);//设置是否需要POI列表
        mOption.setIgnoreKillProcess(true);
        mOption.SetIgnoreCacheException(false);
        mOption.setEnableSimulateGps(false);
        mOption.setNeedDeviceDirect(true);//设置是否需要设备方向结果
        mRepeatLocationClient.setLocOption(mOption);
        mRepeatLocationClient.registerLocationListener(mBDLocationListener);//注册监听函数
    }

    public static BaiduModelImpl getInstance() {
        if (mInstance == null) {
            throw new NullPointerException("BaiduModelImpl has not been initialized");
        }
        return mInstance;
    }

    public static void initialize(Context context) {
        if (mInstance == null) {
            mInstance = new BaiduModelImpl(context);
        }
    }

    /**
     * 百度监听
     */
    private BDLocationListener mBDLocationListener = new BDLocationListener(){

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A copy, so a listener may stop its own updates from its callback.
            for (OnLocationListener onLocationListener : new ArrayList<>(mOnLocationListeners)) {
                PositionBean position = location2position(bdLocation);
                if (position != null) {
                    onLocationListener.onSucceed(position);
                } else {
                    onLocationListener.onFailure();
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

    @Override
    public void quickLocation(final Subscriber<PositionBean> subscriber) {
        PositionBean positionBean = location2position(mRepeatLocationClient.getLastKnownLocation()); // 先尝试从缓存中获取
        if (positionBean != null) {
            mOnceLocationClient.requestLocation(); // 异步重新更新下地理位置
            subscriber.onNext(positionBean);
        } else {
            positionBean = location2position(mOnceLocationClient.getLastKnownLocation()); // 再尝试从缓存中获取
            if (positionBean != null) {
                mOnceLocationClient.requestLocation(); // 异步重新更新下地理位置
                subscriber.onNext(positionBean);
            } else {
                Observable.just(mOnceLocationClient).map(new Func1<LocationClient, LocationClient>() { // 设置百度定位使用的参数
                    @Override
                    public LocationClient call(LocationClient locationClient) {
                        LocationClientOption mOption = new LocationClientOption();
                        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
                        mOption.setCoorType("bd09ll");//设置返回的定位结果坐标系
                        mOption.setScanSpan(0);//仅定位一次
                        mOption.setIsNeedAddress(true);//设置是否需要地址信息
                        mOption.setOpenGps(false);//设置是否使用gps
                        mOption.setLocationNotify(false);
                        mOption.setIsNeedLocationDescribe(true);//设置是否需要地址描述
                        mOption.setIsNeedLocationPoiList(true);//设置是否需要POI列表
                        mOption.setIgnoreKillProcess(true);
                        mOption.SetIgnoreCacheException(false);
                        mOption.setEnableSimulateGps(false);
                        mOption.setNeedDeviceDirect(true);//设置是否需要设备方向结果
                        locationClient.setLocOption(mOption);
                        return locationClient;
                    }
                }).lift(new Observable.Operator<BDLocation, LocationClient>() { // 实时百度定位
                    @Override
                    public Subscriber<? super LocationClient> call(final Subscriber<? super BDLocation> subscriber) {
                        final BDLocationListener listener = new BDLocationListener() {
                            @Override
                            public void onReceiveLocation(BDLocation bdLocation) {
                                mOnceLocationClient.unRegisterLocationListener(this);
                                mOnceLocationClient.stop();
                                subscriber.onNext(bdLocation);
                            }

                            @Override
                            public void onConnectHotSpotMessage(String s, int i) {

                            }
                        };
                        return new Subscriber<LocationClient>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                subscriber.onError(throwable);
                            }

                            @Override
                            public void onNext(LocationClient locationClient) {
                                locationClient.registerLocationListener(listener);//注册监听函数
                                locationClient.start();
                            }
                        };
                    }
                }).map(new Func1<BDLocation, PositionBean>() {
                    @Override
                    public PositionBean call(BDLocation bdLocation) {
                        PositionBean positionBean = location2position(bdLocation);
                        if (positionBean == null) {
                            throw new NullPointerException("定位失败");
                        }
                        return positionBean;
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
            }
        }
    }

    @Override
    public void startLocation(OnLocationListener onLocationListener) {
        if (mOnLocationListeners.isEmpty()) {
            mRepeatLocationClient.start();
        }
        if (!mOnLocationListeners.contains(onLocationListener)) {
            mOnLocationListeners.add(onLocationListener);
        }
    }

    @Override
    public void stopLocation(OnLocationListener onLocationListener) {
        if (mOnLocationListeners.contains(onLocationListener)) {
            mOnLocationListeners.remove(onLocationListener);
        }
        if (mOnLocationListeners.isEmpty()) {
            mRepeatLocationClient.stop();
        }
    }

    @Override
    public void getPoiInfos(final String cityname, final String keyword, Subscriber<List<PoiInfoBean>> subscriber) {
        Observable.just(PoiSearch.newInstance()).lift(new Observable.Operator<PoiResult, PoiSearch>() {
            @Override
            public Subscriber<? super PoiSearch> call(final Subscriber<? super PoiResult> subscriber) {
                final OnGetPoiSearchResultListener onGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {
                    @Override
                    public void onGetPoiResult(PoiResult poiResult) {
                        subscriber.onNext(poiResult);
                    }

                    @Override
                    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                    }

                    @Override
                    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
                    }
                };
                return new Subscriber<PoiSearch>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(PoiSearch poiSearch) {
                        poiSearch.searchInCity((new PoiCitySearchOption())
                                .city(cityname)
                                .keyword(keyword)
                                .pageNum(0)
                                .pageCapacity(30));
                        poiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
                    }
                };
            }
        }).map(new Func1<PoiResult, List<PoiInfoBean>>() {
            @Override
            public List<PoiInfoBean> call(PoiResult poiResult) {
                List<PoiInfoBean> poiInfoBeans = new ArrayList<>();
                if (poiResult != null && poiResult.getAllPoi() != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    for (PoiInfo p : poiResult.getAllPoi()) {
                        if (p.type == PoiInfo.POITYPE.BUS_LINE || p.type == PoiInfo.POITYPE.SUBWAY_LINE || p.address.trim().length() == 0) {
                            continue;
                        }
                        p.name = p.name.trim();
                        p.address = p.address.trim();
                        poiInfoBeans.add(new PoiInfoBean().setPoiInfo(p));
                    }
                }
                return poiInfoBeans;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void reverseGeoCode(final LatLng ll, Subscriber<PoiInfo> subscriber) {
        Observable.just(GeoCoder.newInstance()).lift(new Observable.Operator<ReverseGeoCodeResult, GeoCoder>() {
            @Override
            public Subscriber<? super GeoCoder> call(final Subscriber<? super ReverseGeoCodeResult> subscriber) {
                final OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        subscriber.onNext(reverseGeoCodeResult);
                    }
                };
                return new Subscriber<GeoCoder>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(GeoCoder geoCoder) {
                        geoCoder.setOnGetGeoCodeResultListener(listener);
                        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
                    }
                };
            }
        }).map(new Func1<ReverseGeoCodeResult, PoiInfo>() {
            @Override
            public PoiInfo call(ReverseGeoCodeResult reverseGeoCodeResult) {
                PoiInfo poiInfo = new PoiInfo();
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR || reverseGeoCodeResult.getAddress().equals("")) {
                    poiInfo.address = "地址未知";
                } else {
                    List<PoiInfo> poiInfos = reverseGeoCodeResult.getPoiList();
                    if (poiInfos != null && poiInfos.size() > 0) {
                        poiInfo.address = poiInfos.get(0).name;
                    } else {
                        poiInfo.address = reverseGeoCodeResult.getAddress();
                    }
                }
                return poiInfo;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void imputedRoute(final WaybillBean waybill, Subscriber<DrivingRouteLine> subscriber) {
        Observable.just(waybill).lift(new Observable.Operator<DrivingRouteResult, WaybillBean>() {
            @Override
            public Subscriber<? super WaybillBean> call(final Subscriber<? super DrivingRouteResult> subscriber) {
                final OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener(){
                    @Override
                    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

                    }

                    @Override
                    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

                    }

                    @Override
                    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

                    }

                    @Override
                    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                        subscriber.onNext(drivingRouteResult);
                    }

                    @Override
                    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

                    }

                    @Override
                    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

                    }
                };
                return new Subscriber<WaybillBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(WaybillBean bean) {
                        // One search object per request, so each result reaches its own listener.
                        RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
                        routePlanSearch.setOnGetRoutePlanResultListener(listener);
                        DrivingRoutePlanOption option = new DrivingRoutePlanOption()
                                .currentCity(bean.getCity().getName())
                                .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST)//设置驾车路线规划策略
                                .trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH)//设置路况
                                .from(PlanNode.withLocation(new LatLng(bean.getBegin().getPosition().getLat(), bean.getBegin().getPosition().getLon())));

                        List<PlanNode> planNodes = new ArrayList<>();
                        if (bean.getType() == TypeCode.WAYBILL_TYPE_EXCLUSIVE.codeOf().intValue() && bean.getMiddle() != null) { // 如果是指定司机单,添加途经点
                            for (PointBean pointBean : bean.getMiddle()) {
                                if (pointBean != null && pointBean.getPosition() != null) {
                                    planNodes.add(PlanNode.withLocation(new LatLng(pointBean.getPosition().getLat(), pointBean.getPosition().getLon())));
                                }
                            }
                        }
                        if (waybill.getEnd() != null && waybill.getEnd().getPosition() != null) {
                            planNodes.add(PlanNode.withLocation(new LatLng(waybill.getEnd().getPosition().getLat(), waybill.getEnd().getPosition().getLon())));
                        }
                        if (planNodes.isEmpty()) {
                            throw new IllegalArgumentException("terminal points count can not empty");
                        } else {
                            int index = planNodes.size() - 1;
                            PlanNode to = planNodes.get(index);
                            option.to(to);
                            planNodes.remove(index);
                            if (!planNodes.isEmpty()) {
                                option.passBy(planNodes);
                            }
                        }
                        routePlanSearch.drivingSearch(option);
                    }
                };
            }
        }).map(new Func1<DrivingRouteResult, DrivingRouteLine>() {
            @Override
            public DrivingRouteLine call(DrivingRouteResult drivingRouteResult) {
                if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR || drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    throw new NullPointerException("获取路径失败");
                } else {
                    if (drivingRouteResult.getRouteLines().isEmpty()) {
                        throw new NullPointerException("获取路径失败");
                    } else {
                        DrivingRouteLine drivingRouteLine = drivingRouteResult.getRouteLines().get(0);
                        if (drivingRouteLine == null) {
                            throw new NullPointerException("获取路径失败");
                        }
                        return drivingRouteLine;
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * 百度定位信息转换到 PositionBean
     */
    private PositionBean location2position(BDLocation bdLocation) {
        PositionBean position = null;
        if (bdLocation != null && bdLocation.getCityCode() != null && bdLocation.getLatitude() > 0.1 && bdLocation.getLongitude() > 0.1) {
            int bdid = Integer.valueOf(bdLocation.getCityCode());
            if (bdid != 0) {
                position = PositionSQLite.getInstance().getPositionForBDId(bdid);
                if (position == null) {
                    position = new PositionBean(); // 未开通的城市: 只有坐标和地址
                }
                String addr;
                if (bdLocation.getPoiList() != null && !bdLocation.getPoiList().isEmpty()) {
                    addr = bdLocation.getPoiList().get(0).getName();
                } else if (bdLocation.getLocationDescribe() != null) {
                    addr = bdLocation.getLocationDescribe();
                } else if (bdLocation.hasAddr()) {
                    addr = bdLocation.getAddrStr();
                } else {
                    addr = "地理位置未知";
                }
                position.setLat(bdLocation.getLatitude()).setLon(bdLocation.getLongitude()).setAddr(addr).setExt(bdLocation);
            }
        }
        return position;
    }
}
