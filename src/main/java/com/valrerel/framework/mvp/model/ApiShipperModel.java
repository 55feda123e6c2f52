package com.valrerel.framework.mvp.model;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.DiscountBean;
import com.valrerel.framework.bean.PayBillBean;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.UserBean;
import com.valrerel.framework.bean.WaybillBean;

import java.util.List;

import rx.Subscriber;

/**
 * 货主的API请求接口
 */
public interface ApiShipperModel extends BaseContract.BaseModel {

    /*独占运单*/
    void releaseExclusive(WaybillBean bean, Subscriber<Long> subscriber);

    /*拼单运单*/
    void releaseSharing(WaybillBean bean, Subscriber<Long> subscriber);

    /*分页查询运单*/
    void getWaybills(int type, int count, int page,
                     Subscriber<List<WaybillBean>> subscriber);

    /*查询运单信息*/
    void  queryWaybill(long waybillNo,Subscriber<WaybillBean> subscriber);

    /*查询定位信息*/
    void queryLocation(long deliveryId, Subscriber<UserBean> subscriber);

    /*现金支付方式*/
    void cashPay(long billNo, Subscriber<ResultBean> subscriber);

    /*查询账单信息*/
    void queryBillData(int type, long billNo, Subscriber<PayBillBean> subscriber);

    /*分页查询所有优惠券*/
    void getAllDiscounts(int count, int page, Subscriber<List<DiscountBean>> subscriber);

    /*分页查询可用优惠券*/
    void getUsableDiscounts(int count, int page, Subscriber<List<DiscountBean>> subscriber);

    /*推算里程和价格*/
    void imputedDistanceAndPrice(WaybillBean bean, Subscriber<WaybillBean> subscriber);
}
