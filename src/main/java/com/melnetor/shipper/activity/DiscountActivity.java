/*
 * Shows a pull-to-refresh, paged list of same-city waybill discounts in one of two modes, chosen
 * by the launching intent's action: view-only or select. initParam reads the action once and
 * starts the first refresh. The list events and the presenter callbacks (refreshFinish,
 * loadMoreFinish, setNoMore) then all work on the single mDiscountBeans list that the adapter
 * displays. In select mode, tapping a discount or the "no discount" row returns a DiscountBean
 * under PARAM_RESULT with RESULT_OK and closes the screen. In view mode, taps do nothing.
 */
package com.melnetor.shipper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.CheckBox;

import com.valrerel.framework.api.TypeCode;
import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.base.BaseHolder;
import com.valrerel.framework.bean.DiscountBean;
import com.valrerel.framework.custom.ItemDecorationCus;
import com.valrerel.framework.custom.xrecyclerview.XRecyclerView;
import com.melnetor.shipper.R;
import com.melnetor.shipper.adapter.GeneralAdapter;
import com.melnetor.shipper.mvp.DiscountContract;
import com.melnetor.shipper.mvp.impl.DiscountPresenterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:同城运单优惠信息
 */
public class DiscountActivity extends BaseActivity implements DiscountContract.DiscountView {
    /**
     * Intent action for view-only mode. Any action other than ACTION_SELECT, including none, loads
     * data the same way as this one.
     */
    public final static String ACTION_SHOW = "com.melnetor.shipper.activity.DiscountActivity_show";
    /**
     * Intent action for select mode. The caller must also pass its current DiscountBean under
     * PARAM_DISCOUNT, and it reads the choice back from PARAM_RESULT.
     */
    public final static String ACTION_SELECT = "com.melnetor.shipper.activity.DiscountActivity_select";
    public final static String PARAM_DISCOUNT = "com.melnetor.shipper.activity.DiscountActivity_discount";
    public final static String PARAM_RESULT = "com.melnetor.shipper.activity.DiscountActivity_result";
    private String TAG = "DiscountActivity";
    private XRecyclerView mXRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Built at construction with this view, so it exists before initParam triggers the first
     * refresh. It is released in onDestroy.
     */
    private DiscountContract.DiscountPresenter mDiscountPresenter = new DiscountPresenterImpl(this);
    /**
     * Backing list handed to the adapter. A refresh replaces its contents, load-more appends to
     * it, and its size is the position passed for the next page.
     */
    private List<DiscountBean>  mDiscountBeans = new ArrayList<>();
    private GeneralAdapter mGeneralAdapter;
    /**
     * The "no discount" row, made visible only in select mode.
     */
    private View mNoSelect;
    private CheckBox mIcon;
    private String mAction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        initParam();
    }

    @Override
    protected void initView() {
        mNoSelect = findViewById(R.id.activity_discount_select_no);
        mIcon = (CheckBox) findViewById(R.id.activity_discount_select_icon);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.activity_city_discount_listview);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mXRecyclerView.setLayoutManager(mLinearLayoutManager);
        mXRecyclerView.setRefreshProgressStyle(22);
        mXRecyclerView.setLoadingMoreProgressStyle(22);
        mGeneralAdapter = new GeneralAdapter(mDiscountBeans, mOnCityWaybillClickListener);
        mXRecyclerView.setHasFixedSize(true);
        mXRecyclerView.setAdapter(mGeneralAdapter);
        mXRecyclerView.addItemDecoration(new ItemDecorationCus(this, LinearLayoutManager.VERTICAL, R.drawable.general_listview_partline));
        mXRecyclerView.setEmptyView(findViewById(R.id.listview_tip_root));
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initListener() {
        mNoSelect.setOnClickListener(mOnClickListener);
        mXRecyclerView.setLoadingListener(mLoadingListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDiscountPresenter.onDestroy();
    }

    @Override
    public void refreshFinish(List<DiscountBean> beans) {
        // The list is cleared and refilled in place rather than reassigned, so the adapter built
        // over this object sees the new data after notifyDataSetChanged.
        mDiscountBeans.clear();
        mDiscountBeans.addAll(beans);
        mGeneralAdapter.notifyDataSetChanged();
        mXRecyclerView.refreshComplete();
    }

    @Override
    public void loadMoreFinish(List<DiscountBean> beans) {
        // Appends the next page. For example, 10 items plus a page of 10 gives 20, which the next
        // onLoadMore passes to the presenter.
        mDiscountBeans.addAll(beans);
        mGeneralAdapter.notifyDataSetChanged();
        mXRecyclerView.loadMoreComplete();
    }

    @Override
    public void setNoMore(boolean noMore) {
        mXRecyclerView.setNoMore(noMore);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.activity_discount_select_no:
                    if(ACTION_SHOW.equals(mAction)){
                        // 仅查看时不返回结果
                    }else if(ACTION_SELECT.equals(mAction)){
                        // Returns a fresh bean whose id is the disable code, the same code
                        // initParam checks to tick the checkbox.
                        Intent intent = new Intent();
                        intent.putExtra(PARAM_RESULT, new DiscountBean().setId(TypeCode.WAYBILL_DISCOUNT_ID_DISABLE.codeOf()));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        }
    };

    private BaseHolder.OnItemClickListener <DiscountBean> mOnCityWaybillClickListener = new BaseHolder.OnItemClickListener <DiscountBean>() {
        @Override
        public void onItemClick(DiscountBean bean) {
            if(ACTION_SHOW.equals(mAction)){
                // 仅查看时不返回结果
            }else if(ACTION_SELECT.equals(mAction)){
                Intent intent = new Intent();
                intent.putExtra(PARAM_RESULT, bean);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    private XRecyclerView.LoadingListener mLoadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            if(ACTION_SHOW.equals(mAction)){
                mDiscountPresenter.onRefreshShow();
            }else if(ACTION_SELECT.equals(mAction)){
                mDiscountPresenter.onRefreshSelect();
            }else{
                mDiscountPresenter.onRefreshShow();
            }
        }

        @Override
        public void onLoadMore() {
            if(ACTION_SHOW.equals(mAction)){
                // The number of items already loaded is passed as the paging position. An unknown
                // or missing action falls back to view-mode requests, as in onRefresh.
                mDiscountPresenter.onLoadMoreShow(mDiscountBeans.size());
            }else if(ACTION_SELECT.equals(mAction)){
                mDiscountPresenter.onLoadMoreSelect(mDiscountBeans.size());
            }else{
                mDiscountPresenter.onLoadMoreShow(mDiscountBeans.size());
            }
        }
    };

    /**
     * Reads the mode and sets up the select row. It uses mIcon and mNoSelect, so initView must
     * already have found them by the time onCreate calls this.
     */
    private void initParam(){
        mAction = getIntent().getAction();
        // The checkbox is ticked only when the caller's current discount carries the disable code;
        // the default code and any other id leave it clear.
        if(ACTION_SELECT.equals(mAction)){
            DiscountBean discount = getIntent().getParcelableExtra(PARAM_DISCOUNT);
            if(discount.getId() == TypeCode.WAYBILL_DISCOUNT_ID_DISABLE.codeOf()){
                mIcon.setChecked(true);
            }else if(discount.getId() == TypeCode.WAYBILL_DISCOUNT_ID_DEFAULT.codeOf()){
                mIcon.setChecked(false);
            }else{
                mIcon.setChecked(false);
            }
            mNoSelect.setVisibility(View.VISIBLE);
        }else{
            mNoSelect.setVisibility(View.GONE);
        }
        // Starts the first load through the listener, so the mode-based routing between show and
        // select requests lives in one place.
        mLoadingListener.onRefresh();
    }
}
