package com.melnetor.shipper.mvp;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.WaybillBean;

import java.util.List;

/**
 * 运单模块协约
 *
 */

public class WaybillContract {

    public interface WaybillView extends BaseContract.BaseView {

        void refreshFinish(List<WaybillBean> waybillBeans);

        void loadMoreFinish(List<WaybillBean> waybillBeans);

        /**
         * The parameter is named hasMore.
         */
        void setNoMore(boolean hasMore);
    }

    public interface WaybillPresenter extends BaseContract.BasePresenter {

        /**
         * 刷新运单
         * @param weight 显示类型
         */
        void onRefresh(int weight);

        /**
         * Takes the page and the same weight used in onRefresh, so paged rows match the refreshed
         * list type.
         */
        void onLoadMore(int page, int weight);
    }
}
