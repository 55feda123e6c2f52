package com.melnetor.shipper.mvp;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.WaybillBean;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 支付模块协约
 *
 */

public class PayContract {



    /**
     * Has two result families. Waybill queries use querySucceed and queryFailure. Payment setup
     * uses cashPaySucceed for offline or dedicated-car payment, queryAliBillSucceed with the
     * signed order string, queryWXBillSucceed with a WeChat PayReq, or queryBillFailure.
     */
    public interface PayView extends BaseContract.BaseView {

        /**
         * 查询失败
         *
         * @param msg 报错信息
         */
        void queryFailure(String msg);

        /**
         * Delivers the queried waybill.
         */
        void querySucceed(WaybillBean waybillBean);


        /**
         * 线下支付/专车支付成功
         */
        void cashPaySucceed();

        /**
         * 支付宝算账成功
         *
         * @param orderInfo 签名信息
         */
        void queryAliBillSucceed(String orderInfo);

        /**
         * 微信支付算账成功
         *
         * @param payReq 签名信息
         */
        void queryWXBillSucceed(PayReq payReq);

        /**
         * 算账失败
         */
        void queryBillFailure(String msg);
    }

    /**
     * payment selects the payment method. The result arrives through one of PayView's bill
     * callbacks.
     */
    public interface PayPresenter extends BaseContract.BasePresenter {

        /**
         * 查询运单
         */
        void queryWaybill(WaybillBean waybillBean);

        /**
         * 发送算账请求
         *
         * @param payment 支付方式
         * @param waybillBean  运单实体
         */
        void requestPay(int payment, WaybillBean waybillBean);
    }
}
