/*
 * Loads waybill lists filtered by state, in pages of 10, through the shipper API model for both
 * pull-to-refresh and load-more. The model marks the end of the data by putting a null as the last
 * element. Both success callbacks check for it, set the view's no-more flag, and strip the null
 * before passing the list on. On error, each path passes an empty list so the view can finish its
 * loading state.
 */
package com.melnetor.shipper.mvp.impl;

import com.valrerel.framework.base.BasePresenterImpl;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.mvp.model.ApiShipperModel;
import com.valrerel.framework.mvp.model.impl.ApiShipperModelImpl;
import com.melnetor.shipper.mvp.WaybillContract;

import java.util.ArrayList;
import java.util.List;

public class WaybillPresenterImpl extends BasePresenterImpl
        implements WaybillContract.WaybillPresenter {

    private WaybillContract.WaybillView mWaybillView;

    private ApiShipperModel             mApiShipperModel;

    public WaybillPresenterImpl(WaybillContract.WaybillView view) {
        mWaybillView = view;
        mApiShipperModel = new ApiShipperModelImpl();
    }

    @Override
    public void onRefresh(int state) {
        // A refresh asks for page 0 with 10 items.
        mApiShipperModel.getWaybills(state, 10, 0, new SubscriberEx<List<WaybillBean>>(this) {
            @Override
            public void onNext(List<WaybillBean> waybills) {
                // A null last item means there are no further pages; it is removed so the view
                // never receives a null entry.
                if (waybills.get(waybills.size() - 1) == null) {
                    mWaybillView.setNoMore(true);
                    waybills.remove(waybills.size() - 1);
                } else {
                    mWaybillView.setNoMore(false);
                }
                mWaybillView.refreshFinish(waybills);
            }

            @Override
            public void onError(ResultBean result) {
                super.onError(result);
                mWaybillView.refreshFinish(new ArrayList<WaybillBean>());
            }
        });
    }

    @Override
    public void onLoadMore(int state, int size) {
        // The page index comes from how many items are already shown. With 20 loaded, 20/10 gives
        // page 2; with 25 loaded, integer division also gives page 2.
        mApiShipperModel.getWaybills(state, 10, size/10, new SubscriberEx<List<WaybillBean>>(this) {
            @Override
            public void onNext(List<WaybillBean> waybills) {
                if (waybills.get(waybills.size() - 1) == null) {
                    mWaybillView.setNoMore(true);
                    waybills.remove(waybills.size() - 1);
                } else {
                    mWaybillView.setNoMore(false);
                }
                mWaybillView.loadMoreFinish(waybills);
            }

            @Override
            public void onError(ResultBean result) {
                super.onError(result);
                // An empty list still ends the load-more state in the view, and the no-more flag
                // is left as it was.
                mWaybillView.loadMoreFinish(new ArrayList<WaybillBean>());
            }
        });
    }
}
