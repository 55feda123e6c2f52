/*
 * Shows the shipper's waybills in a pull-to-refresh list, filtered by a radio-button selector,
 * with the data loaded through a presenter. Checking a filter sets mType, shows a progress dialog
 * and asks the presenter to refresh. The presenter answers through refreshFinish, loadMoreFinish
 * and setNoMore, which change mWaybillBeans, the list the adapter also holds. Tapping an unpaid
 * waybill opens payment and any other waybill opens its detail screen. An OK result from either
 * screen reloads the current filter. A push intent that carries a waybill id opens that waybill's
 * detail screen at once.
 */
package com.melnetor.shipper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.RadioGroup;

import com.valrerel.framework.api.TypeCode;
import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.base.BaseHolder;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.custom.ItemDecorationCus;
import com.valrerel.framework.custom.ProgressDialogCus;
import com.valrerel.framework.custom.RadioGroupCus;
import com.valrerel.framework.custom.xrecyclerview.XRecyclerView;
import com.melnetor.shipper.R;
import com.melnetor.shipper.adapter.GeneralAdapter;
import com.melnetor.shipper.mvp.WaybillContract;
import com.melnetor.shipper.mvp.impl.WaybillPresenterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 运单管理
 */
public class WaybillActivity extends BaseActivity implements WaybillContract.WaybillView {
    /**
     * Intent extra keys: PARAM_INDEX picks the filter checked at start, and PARAM_WAYBILL carries
     * a waybill id as a long for push launches.
     */
    public static final String PARAM_INDEX = "com.melnetor.shipper.activity.WaybillActivity_index";
    public static final String PARAM_WAYBILL = "com.melnetor.shipper.activity.WaybillActivity_waybill";

    /**
     * Values 1 to 5 select selector buttons step1 to step5 in initParam; steps 6 and 7 can only be
     * chosen by the user.
     */
    public static final int INDEX_STEP1 = 1;
    public static final int INDEX_STEP2 = 2;
    public static final int INDEX_STEP3 = 3;
    public static final int INDEX_STEP4 = 4;
    public static final int INDEX_STEP5 = 5;
    /**
     * Only an intent with this action and a PARAM_WAYBILL id jumps straight to the waybill detail
     * screen.
     */
    public static final String ACTION_PUSH = "com.melnetor.shipper.activity.WaybillActivity_push";

    /**
     * Request codes tell onActivityResult which screen returned; both currently lead to the same
     * refresh.
     */
    private final int REQUEST_CODE_PAY = 1;
    private final int REQUEST_CODE_WAYBILL = 2;

    private RadioGroupCus mRadioGroupCus;
    private XRecyclerView mXRecyclerView;
    private ProgressDialogCus mProgressDialogCus;

    private GeneralAdapter mGeneralAdapter;

    /**
     * Built during field initialisation with this activity as its view, so callbacks can reach the
     * activity as soon as it exists.
     */
    private WaybillContract.WaybillPresenter mWaybillPresenter = new WaybillPresenterImpl(this);

    /**
     * Filter code sent with every refresh and load-more; it keeps this initial value until a
     * selector button is checked.
     */
    private int mType = TypeCode.WAYBILL_STATE_UNPAY.codeOf();
    /**
     * The adapter holds this same instance, so it is only cleared and appended to and never
     * reassigned; a new list would leave the adapter showing stale rows.
     */
    private List<WaybillBean> mWaybillBeans = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waybill);
        // initParam uses mRadioGroupCus, so initView must already have assigned it by this point;
        // its check call is what selects the first filter.
        initParam();
    }

    @Override
    protected void initView() {
        mRadioGroupCus = (RadioGroupCus) findViewById(R.id.activity_waybill_selector);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.activity_waybill_listview);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setRefreshProgressStyle(22);
        mXRecyclerView.setLoadingMoreProgressStyle(22);

        mGeneralAdapter = new GeneralAdapter(mWaybillBeans, mOnWaybillClickListener);
        mXRecyclerView.setHasFixedSize(true);
        mXRecyclerView.setAdapter(mGeneralAdapter);
        mXRecyclerView.addItemDecoration(new ItemDecorationCus(this, LinearLayoutManager.VERTICAL,
                R.drawable.general_listview_partline));
        // The tip view replaces the list while mWaybillBeans is empty.
        mXRecyclerView.setEmptyView(findViewById(R.id.listview_tip_root));

        // Shown only on filter changes and dismissed only in refreshFinish, so a pull-to-refresh
        // never shows it.
        mProgressDialogCus = new ProgressDialogCus.Builder(this)
                .setMessage("请稍等...")
                .build();
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initListener() {
        mRadioGroupCus.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mXRecyclerView.setLoadingListener(mLoadingListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; an OK result from payment or from the detail
        // screen reloads the list with the current mType.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case REQUEST_CODE_PAY:
                    mLoadingListener.onRefresh();
                    break;
                case REQUEST_CODE_WAYBILL:
                    mLoadingListener.onRefresh();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the destroy on to the presenter, which was given this activity as its view.
        mWaybillPresenter.onDestroy();
    }

    @Override
    public void refreshFinish(List<WaybillBean> beans) {
        // Refresh replaces the whole list in place, then ends the pull-to-refresh animation and
        // closes any dialog opened by a filter change.
        mWaybillBeans.clear();
        mWaybillBeans.addAll(beans);
        mGeneralAdapter.notifyDataSetChanged();
        mXRecyclerView.refreshComplete();
        mProgressDialogCus.dismiss();
    }

    @Override
    public void loadMoreFinish(List<WaybillBean> beans) {
        // Load-more appends the next page after the rows already shown.
        mWaybillBeans.addAll(beans);
        mGeneralAdapter.notifyDataSetChanged();
        mXRecyclerView.loadMoreComplete();
    }

    @Override
    public void setNoMore(boolean noMore) {
        // With noMore true the list stops offering load-more until this is called again with
        // false.
        mXRecyclerView.setNoMore(noMore);
    }

    private void initParam() {
        // A missing extra defaults to step 1, and any value outside 1 to 5 also falls back to step
        // 1; for example, an index of 7 checks step1.
        int index = getIntent().getIntExtra(PARAM_INDEX, INDEX_STEP1);
        switch (index) {
            case INDEX_STEP1:
                mRadioGroupCus.check(R.id.activity_waybill_selector_step1);
                break;
            case INDEX_STEP2:
                mRadioGroupCus.check(R.id.activity_waybill_selector_step2);
                break;
            case INDEX_STEP3:
                mRadioGroupCus.check(R.id.activity_waybill_selector_step3);
                break;
            case INDEX_STEP4:
                mRadioGroupCus.check(R.id.activity_waybill_selector_step4);
                break;
            case INDEX_STEP5:
                mRadioGroupCus.check(R.id.activity_waybill_selector_step5);
                break;
            default:
                mRadioGroupCus.check(R.id.activity_waybill_selector_step1);
                break;
        }
        //推送
        String action = getIntent().getAction();
        // A default of -1 marks an absent id. The detail screen then gets a bean with only its id
        // set.
        long waybillid = getIntent().getLongExtra(PARAM_WAYBILL, -1);
        if (ACTION_PUSH.equals(action) && waybillid != -1) {
            Intent intent = new Intent(this, WaybillInfoActivity.class);
            intent.putExtra(WaybillInfoActivity.PARAM_WAYBILL, new WaybillBean().setId(waybillid));
            startActivityForResult(intent, REQUEST_CODE_WAYBILL);
        }
    }

    //运单点击
    private BaseHolder.OnItemClickListener<WaybillBean> mOnWaybillClickListener = new BaseHolder.OnItemClickListener<WaybillBean>() {
        @Override
        public void onItemClick(WaybillBean bean) {
            // Unpaid waybills go to payment and every other state goes to the detail screen. Each
            // is started for a result so a change made there can refresh the list.
            if (bean.getState() == TypeCode.WAYBILL_STATE_UNPAY.codeOf()) {
                Intent intent = new Intent(WaybillActivity.this, PayActivity.class);
                intent.putExtra(PayActivity.PARAM_WAYBILL, bean);
                startActivityForResult(intent, REQUEST_CODE_PAY);
            } else {
                Intent intent = new Intent(WaybillActivity.this, WaybillInfoActivity.class);
                intent.putExtra(WaybillInfoActivity.PARAM_WAYBILL, bean);
                startActivityForResult(intent, REQUEST_CODE_WAYBILL);
            }
        }
    };

    //筛选器变化
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            // Maps each of the seven selector buttons to its filter code; an id not listed leaves
            // mType unchanged but still reloads.
            switch (checkedId) {
                case R.id.activity_waybill_selector_step1:
                    mType = TypeCode.SHIPPER_WAYBILL_TYPE1.codeOf();
                    break;
                case R.id.activity_waybill_selector_step2:
                    mType = TypeCode.SHIPPER_WAYBILL_TYPE2.codeOf();
                    break;
                case R.id.activity_waybill_selector_step3:
                    mType = TypeCode.SHIPPER_WAYBILL_TYPE3.codeOf();
                    break;
                case R.id.activity_waybill_selector_step4:
                    mType = TypeCode.SHIPPER_WAYBILL_TYPE4.codeOf();
                    break;
                case R.id.activity_waybill_selector_step5:
                    mType = TypeCode.SHIPPER_WAYBILL_TYPE5.codeOf();
                    break;
                case R.id.activity_waybill_selector_step6:
                    mType = TypeCode.SHIPPER_WAYBILL_TYPE6.codeOf();
                    break;
                case R.id.activity_waybill_selector_step7:
                    mType = TypeCode.SHIPPER_WAYBILL_TYPE7.codeOf();
                    break;
            }
            // The dialog stays up until the presenter calls refreshFinish.
            mProgressDialogCus.show();
            mWaybillPresenter.onRefresh(mType);
        }
    };

    //刷新和加载监听
    private XRecyclerView.LoadingListener mLoadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads the current filter without the progress dialog.
            mWaybillPresenter.onRefresh(mType);
        }

        @Override
        public void onLoadMore() {
            // Passes the number of rows already loaded as the offset; with 20 rows shown, the call
            // is onLoadMore(mType, 20).
            mWaybillPresenter.onLoadMore(mType, mWaybillBeans.size());
        }
    };
}
