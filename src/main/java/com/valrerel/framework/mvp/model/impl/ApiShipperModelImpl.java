/*
 * Shipper-side data access for waybills, price estimates, publishing, coupons, payment and
 * location. Most methods build a call on the ShipperApi Retrofit service and replace a stream
 * error with the value NetErr returns. They drop results the ApiErr predicate rejects, map the
 * JSON data object into beans, run the request on the io scheduler and deliver to the given
 * subscriber on the Android main thread. Paged lists append a null element when the server flags
 * the last page. Price estimation first gets a driving route through BaiduModelImpl, then asks the
 * server for a price using the route distance and an optional coupon.
 */
package com.valrerel.framework.mvp.model.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.valrerel.framework.api.ShipperApi;
import com.valrerel.framework.api.TypeCode;
import com.valrerel.framework.base.BaseModelImpl;
import com.valrerel.framework.bean.DiscountBean;
import com.valrerel.framework.bean.PayBillBean;
import com.valrerel.framework.bean.PointBean;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.UserBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.db.CargoSQLite;
import com.valrerel.framework.mvp.model.ApiShipperModel;
import com.valrerel.framework.network.HttpClient;
import com.valrerel.framework.utils.MathUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 货主
 */
public class ApiShipperModelImpl extends BaseModelImpl implements ApiShipperModel {

    @Override
    public void getWaybills(int type, int count, int page, Subscriber<List<WaybillBean>> subscriber) {
        // Fetches one page of waybills of the given type, with count entries per page and page
        // index page, as summary beans whose points hold only address text and no coordinates.
        HttpClient.getInstance().getRetrofit().create(ShipperApi.class)
                .getWaybills(type, count, page)
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .map(new Func1<ResultBean, List<WaybillBean>>() {
                    @Override
                    public List<WaybillBean> call(ResultBean resultBean) {
                        List<WaybillBean> list = new ArrayList<>();
                        // A missing waybills array yields an empty list rather than an error, and
                        // the end flag below is still checked.
                        JSONArray array = resultBean.getData().getJSONArray("waybills");
                        if (array != null) {
                            JSONObject object;
                            WaybillBean bean;
                            JSONArray array_middle;
                            for (int i = 0; i < array.size(); i ++) {
                                object = array.getJSONObject(i);
                                // Begin and end points carry only their point type and address
                                // string; contacts, rooms and states are left unset in this
                                // summary form.
                                bean = new WaybillBean()
                                        .setId(object.getLongValue("id"))
                                        .setType(object.getIntValue("type"))
                                        .setCode(object.getString("billno"))
                                        .setTime(object.getDate("loadtime"))
                                        .setState(object.getIntValue("state"))
                                        .setBegin(new PointBean()
                                                .setType(TypeCode.WAYBILL_POINT_TYPE_BEGIN.codeOf())
                                                .setPosition(new PositionBean().setAddr(object.getString("beginaddress"))))
                                        .setEnd(new PointBean()
                                                .setType(TypeCode.WAYBILL_POINT_TYPE_END.codeOf())
                                                .setPosition(new PositionBean().setAddr(object.getString("endaddress"))));
                                // Only exclusive waybills get a middle list, and it is created
                                // even when middles is absent, so exclusive entries always have a
                                // non-null, possibly empty, list.
                                if (bean.getType() == TypeCode.WAYBILL_TYPE_EXCLUSIVE.codeOf()) {
                                    bean.setMiddle(new ArrayList<PointBean>());
                                    array_middle = object.getJSONArray("middles");
                                    if (array_middle != null) {
                                        for (int j = 0; j < array_middle.size(); j ++) {
                                            bean.getMiddle().add(new PointBean()
                                                    .setType(TypeCode.WAYBILL_POINT_TYPE_MIDDLE.codeOf())
                                                    .setPosition(
                                                            new PositionBean().setAddr(array_middle.getJSONObject(j).getString("address"))
                                                    ));
                                        }
                                    }
                                }
                                // Entries keep the server's order.
                                list.add(bean);
                            }
                        }
                        // A trailing null marks the last page: a final page with two waybills
                        // gives [w1, w2, null], and an empty last page gives [null]. Callers
                        // walking the list must skip that element.
                        if (resultBean.getData().getBooleanValue("end")) {
                            list.add(null);
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 计算路程和费用
     */
    @Override
    public void imputedDistanceAndPrice(final WaybillBean bean, Subscriber<WaybillBean> subscriber) {
        // Runs in two stages from the caller's thread: the first lift swaps the bean for a driving
        // route, and the second swaps the route for a price result.
        Observable.just(bean)
        .lift(new Observable.Operator<DrivingRouteLine, WaybillBean>() {
            @Override
            public Subscriber<? super WaybillBean> call(final Subscriber<? super DrivingRouteLine> subscriber) {
                // Bridges the asynchronous route callback into this stream by forwarding routes
                // and route errors to the downstream subscriber.
                final Subscriber<DrivingRouteLine> sub = new Subscriber<DrivingRouteLine>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(DrivingRouteLine driving) {
                        subscriber.onNext(driving);
                    }
                };
                return new Subscriber<WaybillBean>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(WaybillBean waybillBean) {
                        // Route computation is delegated, and its result arrives later through sub
                        // instead of being returned here.
                        BaiduModelImpl.getInstance().imputedRoute(waybillBean, sub);
                    }
                };
            }
        })
        .lift(new Observable.Operator<ResultBean, DrivingRouteLine>() {
            // Distance of the current route; it is written when a route arrives and read when the
            // price response comes back. It lives on the operator so both inner subscribers share
            // it.
            private int mDistance;
            @Override
            public Subscriber<? super DrivingRouteLine> call(final Subscriber<? super ResultBean> subscriber) {
                final Subscriber<ResultBean> sub = new Subscriber<ResultBean>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(ResultBean resultBean) {
                        // The route distance is added to the price response data so that the map
                        // step below can read it from the same ResultBean.
                        resultBean.getData().put("distance", mDistance);
                        subscriber.onNext(resultBean);
                    }
                };
                return new Subscriber<DrivingRouteLine>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(DrivingRouteLine drivingRouteLine) {
                        // The caller's bean is mutated to hold the route, while the value finally
                        // emitted is a separate new bean.
                        bean.setRoute(drivingRouteLine);
                        mDistance = drivingRouteLine.getDistance();
                        long couponid;
                        // When no coupon is selected the request sends id 0; a discount with id 42
                        // sends 42.
                        if (bean.getDiscount() == null) {
                            couponid = 0L;
                        }
                        else {
                            couponid = bean.getDiscount().getId();
                        }
                        // Sharing waybills are priced by cargo id and exclusive ones by vehicle
                        // id. Each request subscribes on io and feeds sub, which adds the
                        // distance.
                        if (bean.getType() == TypeCode.WAYBILL_TYPE_SHARING.codeOf()) {
                            HttpClient.getInstance().getRetrofit().create(ShipperApi.class)
                                    .imputedPriceForSharing(
                                            bean.getCargo().getId(),
                                            mDistance,
                                            couponid
                                    )
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(sub);
                        }
                        else if (bean.getType() == TypeCode.WAYBILL_TYPE_EXCLUSIVE.codeOf()) {
                            HttpClient.getInstance().getRetrofit().create(ShipperApi.class)
                                    .imputedPriceForExclusive(
                                            bean.getVehicle().getId(),
                                            mDistance,
                                            couponid
                                    )
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(sub);
                        }
                    }
                };
            }
        })
        .onErrorReturn(new NetErr())
        .filter(new ApiErr())
        .map(new Func1<ResultBean, WaybillBean>() {
            @Override
            public WaybillBean call(ResultBean resultBean) {
                // Builds a fresh bean holding only distance, money and discount. bamount and
                // damount each pass through fen2yuan with scale 2, and the coupon id is the one
                // echoed by the server.
                WaybillBean waybillBean = new WaybillBean()
                        .setDistance(
                                resultBean.getData().getIntValue("distance")
                        )
                        .setMoney(MathUtils.fen2yuan(resultBean.getData().getLongValue("bamount"), 2))
                        .setDiscount(
                                new DiscountBean()
                                        .setId(
                                                resultBean.getData().getLongValue("couponid")
                                        )
                                        .setAmount(MathUtils.fen2yuan(resultBean.getData().getLongValue("damount"), 2))
                        );
                // Money is overwritten with MathUtils.sub of the converted bamount and the
                // converted damount, so later reads of money see that result, not the raw bamount
                // value.
                waybillBean.setMoney(MathUtils.sub(waybillBean.getMoney(), waybillBean.getDiscount().getAmount()));
                return waybillBean;
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);
    }

    /**
     * 发布零担运单
     */
    @Override
    public void releaseSharing(final WaybillBean bean, Subscriber<Long> subscriber) {
        // Attaches the file at the bean's picture path as multipart field cargoimg. Pic, time,
        // city, begin, end, cargo and discount must all be non-null, because each is dereferenced
        // when the call is built.
        MultipartBody.Part pic = HttpClient.parsePart("cargoimg", new File(bean.getPic().getPath()));
        // Load time is sent as Date.getTime() epoch milliseconds. Begin and end go as separate
        // coordinate, address, room and contact parameters rather than as a JSON list.
        HttpClient.getInstance().getRetrofit().create(ShipperApi.class)
                .releaseSharing(
                        bean.getTime().getTime(),
                        bean.getCity().getCode(),
                        bean.getBegin().getPosition().getLon(),
                        bean.getBegin().getPosition().getLat(),
                        bean.getBegin().getPosition().getAddr(),
                        bean.getBegin().getRoom(),
                        bean.getEnd().getPosition().getLon(),
                        bean.getEnd().getPosition().getLat(),
                        bean.getEnd().getPosition().getAddr(),
                        bean.getEnd().getRoom(),
                        bean.getCargo().getId(),
                        bean.getDistance(),
                        bean.getBegin().getUsername(),
                        bean.getBegin().getUserphone(),
                        bean.getEnd().getUsername(),
                        bean.getEnd().getUserphone(),
                        bean.getTitle(),
                        bean.getCount(),
                        bean.getRemark(),
                        bean.getDiscount().getId(),
                        pic
                )
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .map(new Func1<ResultBean, Long>() {
                    @Override
                    public Long call(ResultBean resultBean) {
                        // Only the new waybill id is emitted; getLongValue yields 0 when the key
                        // is absent.
                        return resultBean.getData().getLongValue("id");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 发布专车运单
     */
    @Override
    public void releaseExclusive(final WaybillBean bean, Subscriber<Long> subscriber) {
        // Uses the same cargoimg picture part as releaseSharing.
        MultipartBody.Part pic = HttpClient.parsePart("cargoimg", new File(bean.getPic().getPath()));
        // All stops go to the server as one ordered list: begin, then each middle point in order,
        // then end. A bean with two middles gives four entries. getMiddle must be non-null,
        // because addAll dereferences it.
        List<PointBean> arrPoint = new ArrayList<>();
        arrPoint.add(bean.getBegin());
        arrPoint.addAll(bean.getMiddle());
        arrPoint.add(bean.getEnd());
        JSONArray array = new JSONArray();
        Map<String, String> map;
        // Each stop becomes a map of strings; lon and lat are stringified with String.valueOf, and
        // a null room, name or mobile stays null in the map.
        for (PointBean p:arrPoint) {
            map = new HashMap<>();
            map.put("lon", String.valueOf(p.getPosition().getLon()));
            map.put("lat", String.valueOf(p.getPosition().getLat()));
            map.put("address", p.getPosition().getAddr());
            map.put("room", p.getRoom());
            map.put("name", p.getUsername());
            map.put("mobile", p.getUserphone());
            array.add(map);
        }
        // The serialized array is passed as the middle parameter even though it also holds the
        // begin and end stops.
        String middle = array.toJSONString();
        // Unlike sharing, this call sends vehicle id and pay time instead of cargo id and per-stop
        // parameters.
        HttpClient.getInstance().getRetrofit().create(ShipperApi.class)
                .releaseExclusive(
                        bean.getTime().getTime(),
                        bean.getCity().getCode(),
                        bean.getVehicle().getId(),
                        middle,
                        bean.getDistance(),
                        bean.getTitle(),
                        bean.getCount(),
                        bean.getRemark(),
                        bean.getPaytime(),
                        bean.getDiscount().getId(),
                        pic
                )
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .map(new Func1<ResultBean, Long>() {
                    @Override
                    public Long call(ResultBean resultBean) {
                        return resultBean.getData().getLongValue("id");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void getAllDiscounts(int count, int page, Subscriber<List<DiscountBean>> subscriber) {
        // Fetches one page of all coupons with count entries per page and page index page.
        HttpClient.getInstance().getRetrofit().create(ShipperApi.class)
                .getAllDiscounts(count, page)
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .map(new Func1<ResultBean, List<DiscountBean>>() {
                    @Override
                    public List<DiscountBean> call(ResultBean resultBean) {
                        List<DiscountBean> list = new ArrayList<>();
                        JSONArray ja = resultBean.getData().getJSONArray("coupons");
                        JSONObject jo;
                        // Each coupon maps field by field. Id and type default to 0 when absent,
                        // and amount, discount and fullamount are read as longs, then each goes
                        // through fen2yuan with scale 2.
                        for (int i = 0; i < ja.size(); i ++) {
                            jo = ja.getJSONObject(i);
                            list.add(new DiscountBean()
                                    .setId(jo.getLongValue("id"))
                                    .setTitle(jo.getString("title"))
                                    .setContent(jo.getString("content"))
                                    .setCreated(jo.getDate("created"))
                                    .setExpiretime(jo.getDate("expiretime"))
                                    .setType(jo.getIntValue("type"))
                                    .setAmount(MathUtils.fen2yuan(jo.getLongValue("amount"), 2))
                                    .setDiscount(MathUtils.fen2yuan(jo.getLongValue("discount"), 2))
                                    .setFullamount(MathUtils.fen2yuan(jo.getLongValue("fullamount"), 2))
                            );
                        }
                        // As with waybills, a true end flag appends a null after the coupons of
                        // the last page.
                        if (resultBean.getData().getBoolean("end")) {
                            list.add(null);
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Usable coupons, paged. Parsing and the null end marker match getAllDiscounts.
     */
    @Override
    public void getUsableDiscounts(int count, int page, Subscriber<List<DiscountBean>> subscriber) {
        HttpClient.getInstance().getRetrofit().create(ShipperApi.class)
                .getUsableDiscounts(count, page)
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .map(new Func1<ResultBean, List<DiscountBean>>() {
                    @Override
                    public List<DiscountBean> call(ResultBean resultBean) {
                        List<DiscountBean> list = new ArrayList<>();
                        JSONArray ja = resultBean.getData().getJSONArray("coupons");
                        JSONObject jo;
                        for (int i = 0; i < ja.size(); i ++) {
                            jo = ja.getJSONObject(i);
                            list.add(new DiscountBean()
                                    .setId(jo.getLongValue("id"))
                                    .setTitle(jo.getString("title"))
                                    .setContent(jo.getString("content"))
                                    .setCreated(jo.getDate("created"))
                                    .setExpiretime(jo.getDate("expiretime"))
                                    .setType(jo.getIntValue("type"))
                                    .setAmount(MathUtils.fen2yuan(jo.getLongValue("amount"), 2))
                                    .setDiscount(MathUtils.fen2yuan(jo.getLongValue("discount"), 2))
                                    .setFullamount(MathUtils.fen2yuan(jo.getLongValue("fullamount"), 2))
                            );
                        }
                        if (resultBean.getData().getBoolean("end")) {
                            list.add(null);
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void queryWaybill(long waybillid, Subscriber<WaybillBean> subscriber) {
        // Loads the full detail of one waybill: contacts, rooms and state per point, payment
        // state, picture, amount and an optional owner.
        HttpClient.getInstance().getRetrofit().create(ShipperApi.class)
                .queryWaybill(waybillid)
        .onErrorReturn(new NetErr())
        .filter(new ApiErr())
        .map(new Func1<ResultBean, WaybillBean>() {
            @Override
            public WaybillBean call(ResultBean resultBean) {
                // All top-level fields come from the data object itself, and loadtime is parsed as
                // a Date.
                JSONObject object = resultBean.getData();
                WaybillBean waybill = new WaybillBean()
                        .setId(object.getLongValue("id"))
                        .setType(object.getIntValue("type"))
                        .setCode(object.getString("billno"))
                        .setTime(object.getDate("loadtime"))
                        .setTitle(object.getString("name"))
                        .setCount(object.getIntValue("count"))
                        .setRemark(object.getString("remark"))
                        .setPic(object.getString("img"))
                        .setMoney(MathUtils.fen2yuan(object.getLongValue("billamount"), 2))
                        .setPaystate(object.getIntValue("paystate"))
                        .setState(object.getIntValue("state"));
                // The begin and end objects must be present in the response, since each field read
                // calls getJSONObject on them again. Each point is stamped with the waybill id.
                PointBean begin = new PointBean()
                        .setType(TypeCode.WAYBILL_POINT_TYPE_BEGIN.codeOf())
                        .setWaybillid(waybill.getId())
                        .setPosition(new PositionBean().setAddr(object.getJSONObject("begin").getString("address")))
                        .setUsername(object.getJSONObject("begin").getString("name"))
                        .setUserphone(object.getJSONObject("begin").getString("mobile"))
                        .setRoom(object.getJSONObject("begin").getString("room"))
                        .setState(object.getJSONObject("begin").getIntValue("state"));
                // Only the end point also takes its receivetime as delivery time.
                PointBean end = new PointBean()
                        .setType(TypeCode.WAYBILL_POINT_TYPE_END.codeOf())
                        .setWaybillid(waybill.getId())
                        .setPosition(new PositionBean().setAddr(object.getJSONObject("end").getString("address")))
                        .setUsername(object.getJSONObject("end").getString("name"))
                        .setUserphone(object.getJSONObject("end").getString("mobile"))
                        .setRoom(object.getJSONObject("end").getString("room"))
                        .setState(object.getJSONObject("end").getIntValue("state"))
                        .setDeliverytime(object.getJSONObject("end").getDate("receivetime"));
                waybill.setBegin(begin);
                waybill.setEnd(end);
                // The owner is optional; when the owner object is absent, the waybill's owner
                // stays unset. Its coordinates are read with getFloatValue.
                if (object.getJSONObject("owner") != null) {
                    UserBean owner = new UserBean()
                            .setId(object.getJSONObject("owner").getLongValue("id"))
                            .setVerifyname(object.getJSONObject("owner").getString("name"))
                            .setPhone(object.getJSONObject("owner").getString("mobile"))
                            .setLocation(new PointBean().setPosition(
                                    new PositionBean()
                                            .setLat(object.getJSONObject("owner").getFloatValue("lat"))
                                            .setLon(object.getJSONObject("owner").getFloatValue("lon"))
                            ));
                    waybill.setOwner(owner);
                }
                // The type decides which nested object is read: sharing needs a sharing object and
                // exclusive needs an exclusive object. Other types get neither cargo nor middles.
                if (waybill.getType() == TypeCode.WAYBILL_TYPE_SHARING.codeOf()) {
                    JSONObject object_s = object.getJSONObject("sharing");
                    // The cargo is resolved from the local CargoSQLite store by typeid, not built
                    // from response fields.
                    waybill.setCargo(CargoSQLite.getInstance().getCargoForId(object_s.getIntValue("typeid")));
                    waybill.setDeliverytime(object_s.getDate("receivetime"));
                }
                else if (waybill.getType() == TypeCode.WAYBILL_TYPE_EXCLUSIVE.codeOf()) {
                    // The middle list is created before parsing, so exclusive waybills always get
                    // a non-null list, empty when the middle array is absent.
                    waybill.setMiddle(new ArrayList<PointBean>());
                    JSONObject object_e = object.getJSONObject("exclusive");
                    // paytimetype is stored in the same pay time field that releaseExclusive
                    // sends.
                    waybill.setPaytime(object_e.getIntValue("paytimetype"));
                    JSONArray middles = object_e.getJSONArray("middle");
                    if (middles != null) {
                        PointBean point;
                        JSONObject object_m;
                        for (int i = 0; i < middles.size(); i ++) {
                            object_m = middles.getJSONObject(i);
                            point = new PointBean()
                                    .setType(TypeCode.WAYBILL_POINT_TYPE_MIDDLE.codeOf())
                                    .setWaybillid(waybill.getId())
                                    .setPosition(new PositionBean().setAddr(object_m.getString("address")))
                                    .setUsername(object_m.getString("name"))
                                    .setUserphone(object_m.getString("mobile"))
                                    .setRoom(object_m.getString("room"))
                                    .setState(object_m.getIntValue("state"))
                                    .setDeliverytime(object_m.getDate("receivetime"));
                            waybill.getMiddle().add(point);
                        }
                    }
                }
                return waybill;
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);
    }

    @Override
    public void queryBillData(final int mode, long waybillid, Subscriber<PayBillBean> subscriber) {
        // Requests payment data for the waybill in the given mode and tags the request with the
        // Android OS type code.
        HttpClient.getInstance().getRetrofit().create(ShipperApi.class).queryBillData(
                waybillid,
                TypeCode.SYSTEM_OS_ANDROID.codeOf(),
                mode
        )
        .onErrorReturn(new NetErr())
        .filter(new ApiErr())
        .map(new Func1<ResultBean, PayBillBean>() {
            @Override
            public PayBillBean call(ResultBean resultBean) {
                // The mode is copied onto the bean so the caller can tell which bill field is
                // filled.
                PayBillBean bean  = new PayBillBean().setMode(mode);
                // Weixin mode reads orderInfo as an object and copies its fields into a PayReq.
                // Alipay mode reads orderInfo as a plain string. Any other mode returns a bean
                // with only the mode set.
                if (mode == TypeCode.PAY_MODE_WEIXIN.codeOf()) {
                    JSONObject jo = resultBean.getData().getJSONObject("orderInfo");
                    PayReq req = new PayReq();
                    req.appId = jo.getString("appid");
                    req.partnerId = jo.getString("partnerid");
                    req.prepayId = jo.getString("prepayid");
                    req.packageValue = jo.getString("package");
                    req.nonceStr = jo.getString("noncestr");
                    req.timeStamp = jo.getString("timestamp");
                    req.sign = jo.getString("sign");
                    // extData is set to null explicitly, since the server's order info has no
                    // value for it.
                    req.extData = null;
                    bean.setWxbill(req);
                }
                else if (mode == TypeCode.PAY_MODE_ALIPAY.codeOf()) {
                    String orderInfo = resultBean.getData().getString("orderInfo");
                    bean.setAlibill(orderInfo);
                }
                return bean;
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);
    }

    @Override
    public void cashPay(long waybillid, Subscriber<ResultBean> subscriber) {
        // Requests cash payment for the waybill. The ResultBean is passed through unmapped, so
        // only results accepted by ApiErr reach the subscriber.
        HttpClient.getInstance().getRetrofit().create(ShipperApi.class)
                .cashPay(waybillid)
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void queryLocation(long waybillid, Subscriber<UserBean> subscriber) {
        HttpClient.getInstance().getRetrofit().create(ShipperApi.class)
                .queryLocation(waybillid)
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .map(new Func1<ResultBean, UserBean>() {
                    @Override
                    public UserBean call(ResultBean resultBean) {
                        // Emits the id, phone, name and position from the response; lat and lon
                        // are read as doubles.
                        return new UserBean()
                                .setId(resultBean.getData().getLongValue("id"))
                                .setPhone(resultBean.getData().getString("mobile"))
                                .setVerifyname(resultBean.getData().getString("name"))
                                .setLocation(new PointBean().setPosition(
                                        new PositionBean()
                                                .setLat(resultBean.getData().getDoubleValue("lat"))
                                                .setLon(resultBean.getData().getDoubleValue("lon"))
                                ));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
