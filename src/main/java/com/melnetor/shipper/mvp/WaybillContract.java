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

        void setNoMore(boolean noMore);
    }

    public interface WaybillPresenter extends BaseContract.BasePresenter {

        /**
         * 刷新运单
         * @param state 显示类型
         */
        void onRefresh(int state);

        /**
         * Takes the same state used in onRefresh and the number of rows already loaded, so paged
         * rows match the refreshed list type.
         */
        void onLoadMore(int state, int size);
    }
}
