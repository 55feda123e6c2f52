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
     * submit takes the waybill being complained about, the chosen reason and the remark.
     */
    public interface ComplaintPresenter extends BaseContract.BasePresenter {

        /**
         * 提交投诉
         * @param waybillBean 运单实体
         * @param reason 投诉原因
         * @param remark 备注
         */
        void submit(WaybillBean waybillBean,String reason,String remark);
    }
}
