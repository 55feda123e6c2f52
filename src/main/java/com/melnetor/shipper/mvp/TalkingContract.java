package com.melnetor.shipper.mvp;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.ResultBean;

/**
 * 在线问答模块协约
 *
 */

public class TalkingContract {

    /**
     * submitSucceed gets the ResultBean, and submitFailure gets a message.
     */
    public interface TalkingView extends BaseContract.BaseView {

        /**
         * 留言提交成功
         * @param resultBean 结果
         */
        void submitSucceed(ResultBean resultBean);

        /**
         * 留言提交失败
         * @param msg 结果
         */
        void submitFailure(String msg);
    }

    /**
     * submit sends only the message text; no waybill or photo is attached.
     */
    public interface TalkingPresenter extends BaseContract.BasePresenter {

        /**
         * 提交留言
         * @param message 消息内容
         */
        void submit(String message);
    }
}
