/*
 * Lists the vehicles available for a position and returns the one the user taps. On create, the
 * PositionBean passed under PARAM_POSITION is sent to the release presenter, which answers through
 * refreshVehicles. That callback refills the list the adapter shows. Tapping a row puts that bean
 * under PARAM_RESULT, sets RESULT_OK and closes the screen.
 */
package com.melnetor.shipper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.base.BaseBean;
import com.valrerel.framework.base.BaseHolder;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.VehicleBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.custom.ItemDecorationCus;
import com.melnetor.shipper.R;
import com.melnetor.shipper.adapter.GeneralAdapter;
import com.melnetor.shipper.mvp.ReleaseContract;
import com.melnetor.shipper.mvp.impl.ReleasePresenterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:选择车辆
 */
public class ExclusiveSelectActivity extends BaseActivity implements ReleaseContract.ImputedView {
    public final static String PARAM_POSITION ="com.melnetor.shipper.activity.ExclusiveSelectActivity_position";
    public final static String PARAM_RESULT = "com.melnetor.shipper.activity.ExclusiveSelectActivity_result";
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Built at construction with this view, so initData can use it straight after setContentView.
     * It is released in onDestroy.
     */
    private ReleaseContract.ReleasePresenter mReleasePresenter = new ReleasePresenterImpl(this);
    /**
     * Backing list handed to the adapter; refreshVehicles replaces its contents in place.
     */
    private List<VehicleBean> mVehicleBeans = new ArrayList<>();
    private GeneralAdapter mGeneralAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclusive_select);
        initData();
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_exclusive_select_listview);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mGeneralAdapter = new GeneralAdapter(mVehicleBeans, mOnWaybillClickListener);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mGeneralAdapter);
        mRecyclerView.addItemDecoration(new ItemDecorationCus(this, LinearLayoutManager.VERTICAL, R.drawable.general_listview_partline));
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mReleasePresenter.onDestroy();
    }

    @Override
    public void refreshVehicles(List<VehicleBean> beans) {
        // Clear followed by addAll replaces the whole list with the latest result rather than
        // appending to it.
        mVehicleBeans.clear();
        mVehicleBeans.addAll(beans);
        mGeneralAdapter.notifyDataSetChanged();
    }

    @Override
    public void imputedSucceed(WaybillBean waybill) {

    }

    @Override
    public void imputedFailure(String msg) {

    }

    /**
     * Uses the raw listener type, so the tapped item arrives as a BaseBean and is returned as one.
     */
    private BaseHolder.OnItemClickListener mOnWaybillClickListener = new BaseHolder.OnItemClickListener() {
        @Override
        public void onItemClick(BaseBean bean) {
            Intent intent = new Intent();
            intent.putExtra(PARAM_RESULT, bean);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private void initData(){
        // The position is forwarded exactly as read, including null if the caller omitted it.
        PositionBean bean = getIntent().getParcelableExtra(PARAM_POSITION);
        mReleasePresenter.getVehicles(bean);
    }
}
