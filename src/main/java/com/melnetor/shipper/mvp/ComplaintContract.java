package com.melnetor.shipper.mvp;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.WaybillBean;

/**
 * 投诉模块协约
 *
 */

public class ComplaintContract {

    /**
     * Answers ComplaintPresenter.submit: submitSucceed gets the ResultBean and submitFailure gets
     * a message.
     */
    public interface ComplaintView extends BaseContract.BaseView{

        /**
         * 投诉提交成功
         * @param resultBean 结果
         */
        void submitSucceed(ResultBean resultBean);

        /**
         * 投诉提交失败
         * @param msg 结果
         */
        void submitFailure(String msg);
    }

    /**
     * submit takes the waybill being complained about, the message text and a local photo path.
     */
    public interface ComplaintPresenter extends BaseContract.BasePresenter {

        /**
         * 提交投诉
         * @param waybillBean 运单实体
         * @param message 消息内容
         * @param photoPath 照片地址
         */
        void submit(WaybillBean waybillBean,String message,String photoPath);
    }
}
