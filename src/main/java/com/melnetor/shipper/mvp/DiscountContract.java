package com.melnetor.shipper.mvp;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.DiscountBean;

import java.util.List;

/**
 * 优惠信息模块协约
 *
 */

public class DiscountContract {

    /**
     * One view serves both lists. Refreshed data goes to refreshFinish and paged data to
     * loadMoreFinish.
     */
    public interface DiscountView extends BaseContract.BaseView {

        /**
         * 刷新完成
         */
        void refreshFinish(List<DiscountBean> discountBeans);

        /**
         * 加载更多完成
         */
        void loadMoreFinish(List<DiscountBean> discountBeans);

        /**
         * 是否没有更多数据
         * @param noMore
         */
        void setNoMore(boolean noMore);

    }

    /**
     * There are two separate lists, show and select, each with its own refresh and paged load.
     * index is the number of rows already loaded.
     */
    public interface DiscountPresenter extends BaseContract.BasePresenter {

        /**
         * 优惠信息显示栏的刷新
         */
        void onRefreshShow();

        /**
         * 优惠信息显示栏的加载更多
         * @param index 已加载的条数
         */
        void onLoadMoreShow(int index);

        /**
         * 优惠信息选择栏的刷新
         */
        void onRefreshSelect();

        /**
         * 优惠信息选择栏的加载更多
         * @param index 已加载的条数
         */
        void onLoadMoreSelect(int index);


    }


}
