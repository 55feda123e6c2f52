package com.melnetor.shipper.mvp;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.MessageBean;

import java.util.List;

/**
 * 消息中心模块协约
 *
 */

public class MsgBoxContract {

    /**
     * One view serves both message lists. Refreshed data goes to refreshFinish and paged data to
     * loadMoreFinish.
     */
    public interface MsgBoxView extends BaseContract.BaseView {

        /**
         * 刷新完成
         */
        void refreshFinish(List<MessageBean> messageBeans);

        /**
         * 加载更多完成
         */
        void loadMoreFinish(List<MessageBean> messageBeans);

        /**
         * 是否没有更多数据
         * @param noMore
         */
        void setNoMore(boolean noMore);

    }

    /**
     * There are two separate lists, system notices and waybill messages, each with its own refresh
     * and paged load. page is the page to load.
     */
    public interface MsgBoxPresenter extends BaseContract.BasePresenter {

        /**
         * 系统通告栏的刷新
         */
        void refreshSystemMsg();

        /**
         * 系统通告栏的加载更多
         * @param page 当前页面
         */
        void loadMoreSystemMsg(int page);

        /**
         * 运单消息栏的刷新
         */
        void refreshWaybillMsg();

        /**
         * 运单消息栏的加载更多
         * @param page 当前页面
         */
        void loadMoreWaybillMsg(int page);

    }


}
