package com.valrerel.framework.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.BankCardBean;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.UserBean;
import com.valrerel.framework.bean.WaybillBean;

import java.io.File;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * 车老板的API请求接口
 */
public interface ApiOwnerModel extends BaseContract.BaseModel {

    /*提交审核信息*/
    void submitAutonym(int cityid, int vehicleid, String name, String number, String license,
                       File cardpic, File driverpic, File travelpic,
                       String linkman, String linkphone,
                       Subscriber<ResultBean> subscriber);

    /*查询车老板状态*/
    void queryStatus(Subscriber<Map<String, Object>> subscriber);

    /*开始拼单*/
    void startReceiving(PositionBean positionBean, Subscriber<ResultBean> subscriber);

    /*停止拼单*/
    void stopReceiving(Subscriber<ResultBean> subscriber);

    /*立即出车*/
    void shartNow(Subscriber<ResultBean> subscriber);

    /*完成到达指定站点*/
    void finishPoint(long pointNo, Subscriber<ResultBean> subscriber);

    /*报名运单*/
    void joinWaybill(long deliveryId, Subscriber<ResultBean> subscriber);

    /*取消报名运单*/
    void cancelJoinWaybill(long deliveryId, Subscriber<ResultBean> subscriber);

    /*查询认证信息*/
    void queryAutonym(Subscriber<JSONObject> subscriber);

    /*提车*/
    void takeWaybill(long waybillNo, Subscriber<ResultBean> subscriber);

    /*提车失败*/
    void takeWaybillFailure(long waybillNo, String reason, Subscriber<ResultBean> subscriber);

    /*收货*/
    void receiptWaybill(long waybillNo, Subscriber<ResultBean> subscriber);

    /*分页查询运单*/
    void getWaybills(int type, int count, int page,
                     Subscriber<List<WaybillBean>> subscriber);

    /*分页查询银行卡*/
    void getCards(int count, int page, Subscriber<List<BankCardBean>> subscriber);

    /*查询银行认证状态*/
    void queryBankState(Subscriber<Map<String, Object>> subscriber);

    /*查询运单信息*/
    void queryWaybill(long waybillNo, Subscriber<WaybillBean> subscriber);

    /*查询本人账户信息*/
    void queryAccount(Subscriber<UserBean> subscriber);

    /*添加银行卡*/
    void addCard(BankCardBean bean, String authcode, Subscriber<ResultBean> subscriber);

    /*余额提现*/
    void withdrawBalance(BankCardBean bankcard, double cash, Subscriber<ResultBean> subscriber);

    /*取消提现*/
    void cancelWithdraw(Subscriber<ResultBean> subscriber);
}
