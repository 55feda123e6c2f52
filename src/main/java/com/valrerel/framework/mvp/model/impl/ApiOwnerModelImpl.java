/*
 * Sends requests to the server's owner endpoints and turns the replies into the app's beans, lists
 * and maps. Each public method gets OwnerApi from HttpClient's singleton Retrofit and uses
 * onErrorReturn(new NetErr()) to replace a transport error with a ResultBean. It keeps only
 * replies that the ApiErr predicate passes, and may then map the reply's data JSONObject before
 * subscribing the caller's Subscriber. The request and any mapping run on RxJava's io scheduler,
 * and results reach the Subscriber on the Android main thread. A reply dropped by the filter
 * reaches the Subscriber as completion with no item. Bank and cargo details that replies give only
 * as type ids are filled in from local lookups through SQLBankModelImpl and CargoSQLite.
 */
package com.valrerel.framework.mvp.model.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valrerel.framework.api.OwnerApi;
import com.valrerel.framework.api.TypeCode;
import com.valrerel.framework.base.BaseModelImpl;
import com.valrerel.framework.bean.BankCardBean;
import com.valrerel.framework.bean.PointBean;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.UserBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.bean.WithdrawBean;
import com.valrerel.framework.db.CargoSQLite;
import com.valrerel.framework.mvp.model.ApiOwnerModel;
import com.valrerel.framework.mvp.model.SQLBankModel;
import com.valrerel.framework.network.HttpClient;
import com.valrerel.framework.utils.MathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds no fields; each method builds its own Observable chain, so no state is shared between
 * calls, and the Subscription returned by subscribe is not kept.
 */
public class ApiOwnerModelImpl extends BaseModelImpl implements ApiOwnerModel {
    /**
     * Loads one page of waybill summaries: type, count and page go unchanged to
     * OwnerApi.getWaybills. Only the begin and end address, name and mobile are kept, with no
     * coordinates, room or point state.
     */
    @Override
    public void getWaybills(int type, int count, int page, Subscriber<List<WaybillBean>> subscriber) {
        // Order matters: onErrorReturn comes before filter so that a network failure becomes a
        // ResultBean that ApiErr then judges. subscribeOn puts the request and the map step on the
        // io scheduler, and observeOn moves delivery to the main thread.
        HttpClient.getInstance()
                .getRetrofit()
                .create(OwnerApi.class)
                .getWaybills(type, count, page)
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .map(new Func1<ResultBean, List<WaybillBean>>() {
                    // Runs on the io thread. An exception thrown here, such as reading a field of
                    // an absent begin or end object, reaches the Subscriber's onError, because
                    // onErrorReturn only covers errors raised before it in the chain.
                    @Override
                    public List<WaybillBean> call(ResultBean bean) {
                        List<WaybillBean> waybills = new ArrayList<>();
                        JSONArray array = bean.getData().getJSONArray("waybills");
                        // fastjson returns null for an absent key, so a reply without a waybills
                        // array gives an empty list rather than an exception.
                        if(array!=null){
                            for(int i=0;i<array.size();i++){
                                JSONObject object = array.getJSONObject(i);
                                // The begin and end roles come from TypeCode, not from the reply,
                                // and each entry is read as having nested begin and end objects.
                                WaybillBean waybill = new WaybillBean()
                                        .setId(object.getLongValue("id"))
                                        .setType(object.getIntValue("type"))
                                        .setCode(object.getString("billno"))
                                        .setTime(object.getDate("loadtime"))
                                        .setState(object.getIntValue("state"))
                                        .setBegin(
                                                new PointBean()
                                                        .setType(TypeCode.WAYBILL_POINT_TYPE_BEGIN.codeOf())//起点
                                                        .setPosition(
                                                                new PositionBean()
                                                                        .setAddr(object.getJSONObject("begin").getString("address"))
                                                        )
                                                        .setUsername(object.getJSONObject("begin").getString("name"))
                                                        .setUserphone(object.getJSONObject("begin").getString("mobile"))
                                        )
                                        .setEnd(
                                                new PointBean()
                                                        .setType(TypeCode.WAYBILL_POINT_TYPE_END.codeOf())//终点
                                                        .setPosition(
                                                                new PositionBean()
                                                                        .setAddr(object.getJSONObject("end").getString("address"))
                                                        )
                                                        .setUsername(object.getJSONObject("end").getString("name"))
                                                        .setUserphone(object.getJSONObject("end").getString("mobile"))
                                        );
                                // Exclusive waybills get placeholder middle points because only
                                // their number is in the summary. For example, middlecount 2
                                // yields two empty PointBeans, and a missing middlecount reads as
                                // 0, giving an empty list. queryWaybill loads the real stops.
                                if(waybill.getType()==TypeCode.WAYBILL_TYPE_EXCLUSIVE.codeOf()){
                                    waybill.setMiddle(new ArrayList<PointBean>());
                                    int size = object.getIntValue("middlecount");
                                    for(int j=0;j<size;j++) waybill.getMiddle().add(new PointBean());
                                }
                                waybills.add(waybill);
                            }
                        }
                        // a trailing null marks the last page
                        if(bean.getData().getBooleanValue("end")) waybills.add(null);
                        // Example: a final page with three waybills returns four elements, the
                        // last one null. If end is absent, getBooleanValue gives false and no
                        // marker is added, so callers must test for null before reading an
                        // element.
                        return waybills;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Passes the data JSONObject of the verification reply through as it is, so the caller reads
     * the field names itself.
     */
    @Override
    public void queryAutonym(Subscriber<JSONObject> subscriber) {
        HttpClient.getInstance()
                .getRetrofit()
                .create(OwnerApi.class)
                .queryVerify()
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .map(new Func1<ResultBean, JSONObject>() {
                    @Override
                    public JSONObject call(ResultBean bean) {
                        return bean.getData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Uploads the verification form as multipart: cardpic, driverpic and travelpic become parts
     * named identityImg, drivingLicenceImg and driverTravelImg. The other values go through in the
     * order OwnerApi.submitVerify declares its parameters.
     */
    @Override
    public void submitAutonym(int cityid, int vehicleid, String name, String number, String license, File cardpic, File driverpic, File travelpic, String linkman, String linkphone, Subscriber<ResultBean> subscriber) {
        // The three parts are built on the calling thread before the chain exists, and only the
        // request itself runs on the io scheduler.
        MultipartBody.Part cardMultiPart = HttpClient.parsePart("identityImg", cardpic);
        MultipartBody.Part dlicenceMultiPart = HttpClient.parsePart("drivingLicenceImg", driverpic);
        MultipartBody.Part travelMultiPart = HttpClient.parsePart("driverTravelImg", travelpic);
        // No map step here or in the other action methods: the Subscriber receives the ResultBean
        // itself once ApiErr lets it through.
        HttpClient.getInstance()
                .getRetrofit()
                .create(OwnerApi.class)
                .submitVerify(cityid, vehicleid, name, number, license, cardMultiPart, dlicenceMultiPart, travelMultiPart, linkman, linkphone)
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The resulting UserBean holds only the three fund figures; every other field keeps the
     * default a new UserBean has.
     */
    @Override
    public void queryAccount(Subscriber<UserBean> subscriber) {
        HttpClient.getInstance()
                .getRetrofit()
                .create(OwnerApi.class)
                .queryAccount()
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .map(new Func1<ResultBean, UserBean>() {
                    @Override
                    public UserBean call(ResultBean resultBean) {
                        // Each amount is read as a long under its key and passed to
                        // MathUtils.fen2yuan with 2 as the second argument. A missing key reads as
                        // 0 through getLongValue.
                        return new UserBean()
                                .setFundbalance(MathUtils.fen2yuan(resultBean.getData().getLongValue("fundbalance"),2))
                                .setFundnosett(MathUtils.fen2yuan(resultBean.getData().getLongValue("fundnosett"),2))
                                .setFundsett(MathUtils.fen2yuan(resultBean.getData().getLongValue("fundsett"),2));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Returns a map because the shape of the result depends on the status. Key state always holds
     * the status int, and key ext is added only for the has-card and has-withdrawal states.
     */
    @Override
    public void queryBankState(Subscriber<Map<String,Object>> subscriber) {
        HttpClient.getInstance()
                .getRetrofit()
                .create(OwnerApi.class)
                .queryBankState()
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .map(new Func1<ResultBean, Map<String,Object>>() {
                    @Override
                    public Map<String,Object> call(ResultBean resultBean) {
                        Map<String,Object> map = new HashMap<String,Object>();
                        JSONObject jo = resultBean.getData();
                        int state = jo.getIntValue("status");
                        map.put("state",state);
                        // Both the has-card and has-withdrawal states carry a bankcard object, so
                        // the card is built once and reused. Any other status returns a map
                        // holding only state.
                        if(state == TypeCode.OWNER_BANK_HASCARD.codeOf() || state == TypeCode.OWNER_BANK_HASWITHDRAW.codeOf()){
                            JSONObject cardinfo = jo.getJSONObject("bankcard");
                            // The reply gives only a banktype number. The bank code, name and icon
                            // come from the local table through getBank, which runs on the io
                            // thread because the map step sits before observeOn.
                            SQLBankModel model = new SQLBankModelImpl();
                            BankCardBean bank = model.getBank(cardinfo.getIntValue("banktype"));
                            BankCardBean card = new BankCardBean()
                                    .setId(cardinfo.getLongValue("id"))
                                    .setBank(bank.getBank())
                                    .setBankname(bank.getBankname())
                                    .setCardnumber(cardinfo.getString("banknumber"))
                                    .setIcon(bank.getIcon());
                            // For has-card, ext is the BankCardBean. For has-withdrawal, ext is a
                            // WithdrawBean that wraps the same card, so callers must check state
                            // before casting ext.
                            if(state == TypeCode.OWNER_BANK_HASCARD.codeOf()) map.put("ext",card);
                            if(state == TypeCode.OWNER_BANK_HASWITHDRAW.codeOf()){
                                JSONObject withdrawinfo = jo.getJSONObject("applywithdrawal");
                                // The pending withdrawal's amount is converted the same way as the
                                // account funds, and arrivetime is parsed into a Date by fastjson.
                                WithdrawBean withdraw = new WithdrawBean()
                                        .setId(withdrawinfo.getLongValue("id"))
                                        .setMoney(MathUtils.fen2yuan(withdrawinfo.getLongValue("applywithdrawdepositamount"),2))
                                        .setArrive(withdrawinfo.getDate("arrivetime"))
                                        .setCard(card);
                                map.put("ext",withdraw);
                            }
                        }
                        return map;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Pages through saved cards with the same trailing-null rule as getWaybills. For example, two
     * cards on the final page give a list of three whose last element is null.
     */
    @Override
    public void getCards(int count, int page, Subscriber<List<BankCardBean>> subscriber) {
        HttpClient.getInstance()
                .getRetrofit()
                .create(OwnerApi.class)
                .getBanks(count,page)
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .map(new Func1<ResultBean, List<BankCardBean>>() {
                    @Override
                    public List<BankCardBean> call(ResultBean bean) {
                        List<BankCardBean> cards = new ArrayList<BankCardBean>();
                        JSONArray ja = bean.getData().getJSONArray("bankcards");
                        // One SQLBankModelImpl serves the whole loop. Each card keeps its raw
                        // banktype as the bank code, while its name and icon come from the local
                        // lookup; queryBankState instead takes the code from the looked-up bean.
                        SQLBankModel model = new SQLBankModelImpl();
                        for(int i=0;i<ja.size();i++){
                            JSONObject jo = ja.getJSONObject(i);
                            int type = jo.getIntValue("banktype");
                            BankCardBean bank = model.getBank(type);
                            cards.add(
                                    new BankCardBean()
                                            .setId(jo.getLongValue("id"))
                                            .setBank(type)
                                            .setBankname(bank.getBankname())
                                            .setCardnumber(jo.getString("banknumber"))
                                            .setIcon(bank.getIcon())
                            );
                        }
                        boolean end = bean.getData().getBoolean("end");
                        // a trailing null marks the last page
                        if(end) cards.add(null);
                        return cards;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Reads name, idnumber, bank code, cardnumber and phone from the bean and adds authcode, which
     * is passed separately. The order must match OwnerApi.addBank's parameters.
     */
    @Override
    public void addCard(BankCardBean bean,String authcode, Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance()
                .getRetrofit()
                .create(OwnerApi.class)
                .addBank(bean.getName(),bean.getIdnumber(),bean.getBank(),bean.getCardnumber(),bean.getPhone(),authcode)
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The amount arrives as a double and goes through MathUtils.yuan2fen before sending, the
     * reverse of the fen2yuan conversion the query methods apply. Only the card's id is sent, not
     * its number.
     */
    @Override
    public void withdrawBalance(BankCardBean bean, double money, Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance()
                .getRetrofit()
                .create(OwnerApi.class)
                .withdraBank(bean.getId(),MathUtils.yuan2fen(money))
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends no id or amount, so nothing in this call names which withdrawal to cancel.
     */
    @Override
    public void cancelWithdraw(Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance()
                .getRetrofit()
                .create(OwnerApi.class)
                .cancelWithdraw()
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the position's code, address, longitude and latitude, in that order, to
     * OwnerApi.releaseDriver. queryStatus reports the same four fields under releaseinfo.
     */
    @Override
    public void startReceiving(PositionBean bean, Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance()
                .getRetrofit()
                .create(OwnerApi.class)
                .releaseDriver(bean.getCode(),bean.getAddr(),bean.getLon(),bean.getLat())
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Counterpart of startReceiving; it calls cancelDriver with no arguments.
     */
    @Override
    public void stopReceiving(Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance()
                .getRetrofit()
                .create(OwnerApi.class)
                .cancelDriver()
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends only the waybill id to OwnerApi.grab. The outcome reaches the Subscriber as the
     * ResultBean, or as completion with no item when ApiErr rejects the reply.
     */
    @Override
    public void joinWaybill(long id, Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance()
                .getRetrofit()
                .create(OwnerApi.class)
                .grab(id)
                .onErrorReturn(new NetErr())
                .filter(new ApiErr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void cancelJoinWaybill(long waybillid, Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance()
                .getRetrofit()
                .create(OwnerApi.class)
                .cancelGrab()//取消抢单
                .onErrorReturn(new NetErr())//网络异常
                .filter(new ApiErr())//接口异常
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Loads one waybill in full. Unlike the summaries in getWaybills, it reads coordinates, room
     * and state for each point, plus the title, count, remark, picture, amount and pay state, and
     * then the parts that depend on the waybill's type.
     */
    @Override
    public void queryWaybill(long waybillid, Subscriber<WaybillBean> subscriber) {
        HttpClient.getInstance()
                .getRetrofit()
                .create(OwnerApi.class)
                .queryWaybill(waybillid)//订单详情
                .onErrorReturn(new NetErr())//网络异常
                .filter(new ApiErr())//接口异常
                .map(new Func1<ResultBean, WaybillBean>() {
                    @Override
                    public WaybillBean call(ResultBean resultBean) {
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
                                .setMoney(MathUtils.fen2yuan(object.getLongValue("billamount"),2))
                                .setPaystate(object.getIntValue("paystate"))
                                .setState(object.getIntValue("state"))
                                ;
                        {
                            // Begin points take no id from the reply, while end and middle points
                            // do. Every point records the waybill's id.
                            PointBean begin = new PointBean()
                                    .setType(TypeCode.WAYBILL_POINT_TYPE_BEGIN.codeOf())//起点
                                    .setWaybillid(waybill.getId())
                                    .setPosition(
                                            new PositionBean()
                                                    .setLat(object.getJSONObject("begin").getDoubleValue("lat"))
                                                    .setLon(object.getJSONObject("begin").getDoubleValue("lon"))
                                                    .setAddr(object.getJSONObject("begin").getString("address"))
                                    )
                                    .setUsername(object.getJSONObject("begin").getString("name"))
                                    .setUserphone(object.getJSONObject("begin").getString("mobile"))
                                    .setRoom(object.getJSONObject("begin").getString("room"))
                                    .setState(object.getJSONObject("begin").getIntValue("state"))
                                    ;
                            PointBean end = new PointBean()
                                    .setId(object.getJSONObject("end").getIntValue("id"))
                                    .setType(TypeCode.WAYBILL_POINT_TYPE_END.codeOf())//终点
                                    .setWaybillid(waybill.getId())
                                    .setPosition(
                                            new PositionBean()
                                                    .setLat(object.getJSONObject("end").getDoubleValue("lat"))
                                                    .setLon(object.getJSONObject("end").getDoubleValue("lon"))
                                                    .setAddr(object.getJSONObject("end").getString("address"))
                                    )
                                    .setUsername(object.getJSONObject("end").getString("name"))
                                    .setUserphone(object.getJSONObject("end").getString("mobile"))
                                    .setRoom(object.getJSONObject("end").getString("room"))
                                    .setState(object.getJSONObject("end").getIntValue("state"))
                                    ;
                            // Unless the waybill is in the transport state, the end point's state
                            // from the server is overwritten with the disable state. Middle points
                            // get the same rule below, so only a waybill in transport keeps the
                            // server's point states.
                            if(waybill.getState() != TypeCode.WAYBILL_STATE_TRANSPORT.codeOf())
                                end.setState(TypeCode.WAYBILL_POINT_STATE_DISABLE.codeOf());
                            waybill.setBegin(begin);
                            waybill.setEnd(end);
                        }
                        // Sharing waybills resolve their typeid against the local CargoSQLite
                        // table. Exclusive waybills read a pay-time type and their middle stops.
                        // Any other type leaves cargo and middle unset.
                        if(waybill.getType() == TypeCode.WAYBILL_TYPE_SHARING.codeOf()){
                            JSONObject object_s = object.getJSONObject("sharing");
                            waybill.setCargo(CargoSQLite.getInstance().getCargoForId(object_s.getIntValue("typeid")));
                        } else if(waybill.getType() == TypeCode.WAYBILL_TYPE_EXCLUSIVE.codeOf()){
                            //exclusive
                            waybill.setMiddle(new ArrayList<PointBean>());
                            JSONObject object_e = object.getJSONObject("exclusive");
                            waybill.setPaytime(object_e.getIntValue("paytimetype"));
                            // A missing middle array leaves the empty list set just above, so an
                            // exclusive waybill never ends this step with a null middle list.
                            JSONArray middles = object_e.getJSONArray("middle");
                            if(middles!=null){
                                for(int i=0;i<middles.size();i++){
                                    JSONObject object_m = middles.getJSONObject(i);
                                    PointBean point = new PointBean()
                                            .setId(object_m.getIntValue("id"))
                                            .setType(TypeCode.WAYBILL_POINT_TYPE_MIDDLE.codeOf())
                                            .setWaybillid(waybill.getId())
                                            .setPosition(
                                                    new PositionBean()
                                                            .setLat(object_m.getDoubleValue("lat"))
                                                            .setLon(object_m.getDoubleValue("lon"))
                                                            .setAddr(object_m.getString("address"))
                                            )
                                            .setUsername(object_m.getString("name"))
                                            .setUserphone(object_m.getString("mobile"))
                                            .setRoom(object_m.getString("room"))
                                            .setState(object_m.getIntValue("state"))
                                            ;
                                    if(waybill.getState() != TypeCode.WAYBILL_STATE_TRANSPORT.codeOf())
                                        point.setState(TypeCode.WAYBILL_POINT_STATE_DISABLE.codeOf());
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

    /**
     * Collects the current status into one map with the keys state, releaseinfo, waybills,
     * residuetime and finishcount. Each brace block fills one part, and the blocks do not depend
     * on each other.
     */
    @Override
    public void queryStatus(Subscriber<Map<String, Object>> subscriber) {
        HttpClient.getInstance()
                .getRetrofit()
                .create(OwnerApi.class)
                .queryStatus()//查询当前状态
                .onErrorReturn(new NetErr())//网络异常
                .filter(new ApiErr())//接口异常
                .map(new Func1<ResultBean, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> call(ResultBean resultBean) {
                        Map<String,Object> map = new HashMap<String, Object>();
                        {
                            map.put("state",resultBean.getData().getIntValue("state"));
                        }
                        {
                            // releaseinfo is always put into the map. When the reply has none, an
                            // empty PositionBean is stored, so callers test its fields rather than
                            // testing for null.
                            JSONObject jo = resultBean.getData().getJSONObject("releaseinfo");
                            PositionBean position = new PositionBean();
                            if(jo!=null){
                                position.setCode(jo.getIntValue("code"))
                                        .setLat(jo.getDoubleValue("lat"))
                                        .setLon(jo.getDoubleValue("lon"))
                                        .setAddr(jo.getString("addr"));
                            }
                            map.put("releaseinfo",position);
                        }
                        {
                            // Each waybill is parsed the way queryWaybill parses one, but end and
                            // middle points are not forced to the disable state. The point states
                            // here are exactly what the server sent.
                            JSONArray ja = resultBean.getData().getJSONArray("waybills");
                            List<WaybillBean> waybills = new ArrayList<WaybillBean>();
                            for(int i=0;i<ja.size();i++){
                                JSONObject object = ja.getJSONObject(i);
                                WaybillBean waybill = new WaybillBean()
                                        .setId(object.getLongValue("id"))
                                        .setType(object.getIntValue("type"))
                                        .setCode(object.getString("billno"))
                                        .setTime(object.getDate("loadtime"))
                                        .setTitle(object.getString("name"))
                                        .setCount(object.getIntValue("count"))
                                        .setRemark(object.getString("remark"))
                                        .setPic(object.getString("img"))
                                        .setMoney(MathUtils.fen2yuan(object.getLongValue("billamount"),2))
                                        .setPaystate(object.getIntValue("paystate"))
                                        .setState(object.getIntValue("state"))
                                        ;
                                PointBean begin = new PointBean()
                                        .setType(TypeCode.WAYBILL_POINT_TYPE_BEGIN.codeOf())//起点
                                        .setWaybillid(waybill.getId())
                                        .setPosition(
                                                new PositionBean()
                                                        .setLat(object.getJSONObject("begin").getDoubleValue("lat"))
                                                        .setLon(object.getJSONObject("begin").getDoubleValue("lon"))
                                                        .setAddr(object.getJSONObject("begin").getString("address"))
                                        )
                                        .setUsername(object.getJSONObject("begin").getString("name"))
                                        .setUserphone(object.getJSONObject("begin").getString("mobile"))
                                        .setRoom(object.getJSONObject("begin").getString("room"))
                                        .setState(object.getJSONObject("begin").getIntValue("state"))
                                        ;
                                PointBean end = new PointBean()
                                        .setId(object.getJSONObject("end").getIntValue("id"))
                                        .setType(TypeCode.WAYBILL_POINT_TYPE_END.codeOf())//终点
                                        .setWaybillid(waybill.getId())
                                        .setPosition(
                                                new PositionBean()
                                                        .setLat(object.getJSONObject("end").getDoubleValue("lat"))
                                                        .setLon(object.getJSONObject("end").getDoubleValue("lon"))
                                                        .setAddr(object.getJSONObject("end").getString("address"))
                                        )
                                        .setUsername(object.getJSONObject("end").getString("name"))
                                        .setUserphone(object.getJSONObject("end").getString("mobile"))
                                        .setRoom(object.getJSONObject("end").getString("room"))
                                        .setState(object.getJSONObject("end").getIntValue("state"))
                                        ;
                                waybill.setBegin(begin);
                                waybill.setEnd(end);
                                if(waybill.getType() == TypeCode.WAYBILL_TYPE_SHARING.codeOf()){
                                    JSONObject object_s = object.getJSONObject("sharing");
                                    waybill.setCargo(CargoSQLite.getInstance().getCargoForId(object_s.getIntValue("typeid")));
                                } else if(waybill.getType() == TypeCode.WAYBILL_TYPE_EXCLUSIVE.codeOf()){
                                    //exclusive
                                    waybill.setMiddle(new ArrayList<PointBean>());
                                    JSONObject object_e = object.getJSONObject("exclusive");
                                    waybill.setPaytime(object_e.getIntValue("paytimetype"));
                                    JSONArray middles = object_e.getJSONArray("middle");
                                    if(middles!=null){
                                        for(int j=0;j<middles.size();j++){
                                            JSONObject object_m = middles.getJSONObject(j);
                                            PointBean point = new PointBean()
                                                    .setId(object_m.getIntValue("id"))
                                                    .setType(TypeCode.WAYBILL_POINT_TYPE_MIDDLE.codeOf())
                                                    .setWaybillid(waybill.getId())
                                                    .setPosition(
                                                            new PositionBean()
                                                                    .setLat(object_m.getDoubleValue("lat"))
                                                                    .setLon(object_m.getDoubleValue("lon"))
                                                                    .setAddr(object_m.getString("address"))
                                                    )
                                                    .setUsername(object_m.getString("name"))
                                                    .setUserphone(object_m.getString("mobile"))
                                                    .setRoom(object_m.getString("room"))
                                                    .setState(object_m.getIntValue("state"))
                                                    ;
                                            waybill.getMiddle().add(point);
                                        }
                                    }
                                }
                                waybills.add(waybill);
                            }
                            map.put("waybills",waybills);
                        }
                        {
                            // residuetime is read as a long and finishcount as an int. Both become
                            // 0 when absent, since getLongValue and getIntValue return 0 for
                            // missing keys.
                            map.put("residuetime",resultBean.getData().getLongValue("residuetime"));
                            map.put("finishcount",resultBean.getData().getIntValue("finishcount"));
                        }
                        return map;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Calls OwnerApi.startNow with no arguments and passes the ResultBean on.
     */
    @Override
    public void shartNow(Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance()
                .getRetrofit()
                .create(OwnerApi.class)
                .startNow()//立即发车
                .onErrorReturn(new NetErr())//网络异常
                .filter(new ApiErr())//接口异常
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * This method and the receipt and failure-report actions below share one shape. A waybill id,
     * plus free text for a failure report, goes to the matching OwnerApi call, and the Subscriber
     * receives the ResultBean.
     */
    @Override
    public void takeWaybill(long waybillid, Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance()
                .getRetrofit()
                .create(OwnerApi.class)
                .take(waybillid)//提货
                .onErrorReturn(new NetErr())//网络异常
                .filter(new ApiErr())//接口异常
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * content is sent as given, next to the waybill id.
     */
    @Override
    public void takeWaybillFailure(long waybillid,String content ,Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance()
                .getRetrofit()
                .create(OwnerApi.class)
                .takefailure(waybillid,content)//提货异常
                .onErrorReturn(new NetErr())//网络异常
                .filter(new ApiErr())//接口异常
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void receiptWaybill(long waybillid, Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance()
                .getRetrofit()
                .create(OwnerApi.class)
                .receipt(waybillid)//签收
                .onErrorReturn(new NetErr())//网络异常
                .filter(new ApiErr())//接口异常
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Works on a single point rather than a waybill. In queryWaybill only end and middle points
     * get an id from the reply; begin points keep the default id of a new PointBean.
     */
    @Override
    public void finishPoint(long pointid, Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance()
                .getRetrofit()
                .create(OwnerApi.class)
                .finishPoint(pointid)//到达目的地
                .onErrorReturn(new NetErr())//网络异常
                .filter(new ApiErr())//接口异常
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
