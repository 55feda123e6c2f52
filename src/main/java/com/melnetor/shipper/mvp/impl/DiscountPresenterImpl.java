/*
 * Loads the shipper's discount coupons page by page for a list view, in two modes: all discounts
 * ("show") and only usable ones ("select"). Each mode has a refresh that fetches the first page
 * and a load-more that fetches a later page, always ten items per page. Every successful reply is
 * checked for a trailing null entry, which marks the last page; the presenter strips it and sets
 * the view's no-more flag before handing the list over. Errors still complete the refresh or
 * load-more with an empty list, so the view always gets a finishing callback.
 */
package com.melnetor.shipper.mvp.impl;

import com.valrerel.framework.base.BasePresenterImpl;
import com.valrerel.framework.bean.DiscountBean;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.mvp.model.ApiShipperModel;
import com.valrerel.framework.mvp.model.impl.ApiShipperModelImpl;
import com.melnetor.shipper.mvp.DiscountContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券业务层.
 */

public class DiscountPresenterImpl extends BasePresenterImpl implements
        DiscountContract.DiscountPresenter {

    private DiscountContract.DiscountView mDiscountView;
    private ApiShipperModel mApiShipperModel;

    public DiscountPresenterImpl(DiscountContract.DiscountView discountView) {
        mDiscountView = discountView;
        mApiShipperModel = new ApiShipperModelImpl();
    }

    @Override
    public void onRefreshShow() {
        // Page size 10 and page 0: a refresh always restarts from the first page, whatever was
        // loaded before.
        mApiShipperModel.getAllDiscounts(10, 0,
                new SubscriberEx<List<DiscountBean>>(this) {
                    @Override
                    public void onNext(List<DiscountBean> discounts) {
                        // A null last element means the server has no further pages. It is removed
                        // so the view never receives a null item, and the flag is set before
                        // refreshFinish so it is already current when the list arrives.
                        if (discounts.get(discounts.size() - 1) == null) {
                            mDiscountView.setNoMore(true);
                            discounts.remove(discounts.size() - 1);
                        } else {
                            // A full page without the marker clears any no-more flag left over
                            // from an earlier last page.
                            mDiscountView.setNoMore(false);
                        }
                        mDiscountView.refreshFinish(discounts);
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        // On failure an empty list is delivered rather than nothing, so the
                        // refresh still completes.
                        mDiscountView.refreshFinish(new ArrayList<>());
                    }
                });
    }

    @Override
    public void onLoadMoreShow(int index) {
        // index is the number of items already shown. Dividing by the page size gives the next
        // page: 20 loaded items gives page 2, and 25 also gives page 2 because integer division
        // truncates.
        mApiShipperModel.getAllDiscounts(10, index / 10,
                new SubscriberEx<List<DiscountBean>>(this) {
                    @Override
                    public void onNext(List<DiscountBean> discounts) {
                        if (discounts.get(discounts.size() - 1) == null) {
                            mDiscountView.setNoMore(true);
                            discounts.remove(discounts.size() - 1);
                        } else {
                            mDiscountView.setNoMore(false);
                        }
                        mDiscountView.loadMoreFinish(discounts);
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        // The empty list lets the view end its load-more state without adding any
                        // items.
                        mDiscountView.loadMoreFinish(new ArrayList<>());
                    }
                });
    }

    /**
     * Same paging and end marker as the "show" pair, but for usable discounts.
     */
    @Override
    public void onRefreshSelect() {
        // Page 0 of usable discounts only; the list is the same kind as in the show pair.
        mApiShipperModel.getUsableDiscounts(10, 0,
                new SubscriberEx<List<DiscountBean>>(this) {
                    @Override
                    public void onNext(List<DiscountBean> discounts) {
                        if (discounts.get(discounts.size() - 1) == null) {
                            mDiscountView.setNoMore(true);
                            discounts.remove(discounts.size() - 1);
                        } else {
                            mDiscountView.setNoMore(false);
                        }
                        mDiscountView.refreshFinish(discounts);
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        mDiscountView.refreshFinish(new ArrayList<>());
                    }
                });
    }

    @Override
    public void onLoadMoreSelect(int index) {
        // Same index-to-page conversion as onLoadMoreShow, so 30 shown items requests page 3.
        mApiShipperModel.getUsableDiscounts(10, index / 10,
                new SubscriberEx<List<DiscountBean>>(this) {
                    @Override
                    public void onNext(List<DiscountBean> discounts) {
                        if (discounts.get(discounts.size() - 1) == null) {
                            mDiscountView.setNoMore(true);
                            discounts.remove(discounts.size() - 1);
                        } else {
                            mDiscountView.setNoMore(false);
                        }
                        mDiscountView.loadMoreFinish(discounts);
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        mDiscountView.loadMoreFinish(new ArrayList<>());
                    }
                });
    }
}
