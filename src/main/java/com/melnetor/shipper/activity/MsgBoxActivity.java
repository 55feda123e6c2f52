/*
 * Two-tab message box. The checked tab of mRadioGroupCus decides whether refresh and load-more go
 * to the presenter's waybill calls or its system calls. The presenter answers through
 * refreshFinish, loadMoreFinish and setNoMore, and the first two edit mMessageEntitys, the same
 * list handed to GeneralAdapter, before notifying it. Each tab has a badge view registered with
 * the app badge manager in initView, cleared whenever that tab is loaded and unregistered in
 * onDestroy.
 */
package com.melnetor.shipper.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.RadioGroup;

import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.base.BaseHolder;
import com.valrerel.framework.bean.MessageBean;
import com.valrerel.framework.custom.BadgeViewPic;
import com.valrerel.framework.custom.ItemDecorationCus;
import com.valrerel.framework.custom.RadioGroupCus;
import com.valrerel.framework.custom.xrecyclerview.XRecyclerView;
import com.melnetor.shipper.ApplicationEx;
import com.melnetor.shipper.R;
import com.melnetor.shipper.adapter.GeneralAdapter;
import com.melnetor.shipper.mvp.MsgBoxContract;
import com.melnetor.shipper.mvp.impl.MsgBoxPresenterImpl;

import java.util.ArrayList;
import java.util.List;
import com.valrerel.framework.bean.BadgeBean;

public class MsgBoxActivity extends BaseActivity implements MsgBoxContract.MsgBoxView {
    private String TAG=MsgBoxActivity.class.getSimpleName();

    /**
     * Values for PARAM_TYPE. initView opens the waybill tab for TYPE_PUSH or a missing extra; any
     * other value, including TYPE_SYSTEM, opens the system tab.
     */
    public static final int TYPE_PUSH=1;
    public static final int TYPE_SYSTEM=2;

    public static final String PARAM_TYPE = "com.melnetor.shipper.activity.MsgBoxActivity_type";

    private BadgeViewPic mPushBadge;
    private BadgeViewPic mSystemBadge;

    private RadioGroupCus mRadioGroupCus;
    private XRecyclerView mXRecyclerView;
    private GeneralAdapter mGeneralAdapter;

    /**
     * Created at field initialisation with this activity as its view; onDestroy releases it.
     */
    private MsgBoxContract.MsgBoxPresenter mMsgBoxPresenter=new MsgBoxPresenterImpl(this);

    /**
     * Shared by reference with GeneralAdapter, so it is cleared and refilled in place. Assigning a
     * new list would leave the adapter showing the old one.
     */
    private List<MessageBean> mMessageEntitys=new ArrayList<>();

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId){
                case R.id.activity_msgbox_selector_waybill:
                    mMsgBoxPresenter.refreshWaybillMsg();
                    // Switching tabs reloads that tab and clears its badge. The two badge ids must
                    // match those registered in initView and removed in onDestroy.
                    ApplicationEx.getBadgePresenter().clearBadge(BadgeBean.SHIPPER_MENU_MSGBOX_WAYBILL);
                    break;
                case R.id.activity_msgbox_selector_system:
                    mMsgBoxPresenter.refreshSystemMsg();
                    ApplicationEx.getBadgePresenter().clearBadge(BadgeBean.SHIPPER_MENU_MSGBOX_SYSTEM);
                    break;
            }
        }
    };

    private BaseHolder.OnItemClickListener mOnItemClickListener = new BaseHolder.OnItemClickListener<MessageBean>() {
        @Override
        public void onItemClick(MessageBean bean) {

        }
    };

    private XRecyclerView.LoadingListener mLoadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads only the checked tab and clears its badge, the same as
            // selecting that tab.
            switch (mRadioGroupCus.getCheckedRadioButtonId()){
                case R.id.activity_msgbox_selector_waybill:
                    mMsgBoxPresenter.refreshWaybillMsg();
                    ApplicationEx.getBadgePresenter().clearBadge(BadgeBean.SHIPPER_MENU_MSGBOX_WAYBILL);
                    break;
                case R.id.activity_msgbox_selector_system:
                    mMsgBoxPresenter.refreshSystemMsg();
                    ApplicationEx.getBadgePresenter().clearBadge(BadgeBean.SHIPPER_MENU_MSGBOX_SYSTEM);
                    break;
            }
        }

        @Override
        public void onLoadMore() {
            switch (mRadioGroupCus.getCheckedRadioButtonId()){
                case R.id.activity_msgbox_selector_waybill:
                    // The page index is the loaded count divided by 10 with integer division: 20
                    // items ask for page 2, and 0 items ask for page 0.
                    mMsgBoxPresenter.loadMoreWaybillMsg(mMessageEntitys.size()/10);
                    break;
                case R.id.activity_msgbox_selector_system:
                    mMsgBoxPresenter.loadMoreSystemMsg(mMessageEntitys.size()/10);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgbox);
    }

    @Override
    protected void initView() {
        int type = getIntent().getIntExtra(PARAM_TYPE,TYPE_PUSH);

        mRadioGroupCus=findViewById(R.id.activity_msgbox_selector);
        mRadioGroupCus.check(type==TYPE_PUSH ? R.id.activity_msgbox_selector_waybill : R.id.activity_msgbox_selector_system);

        mXRecyclerView = findViewById(R.id.activity_msgbox_listview);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setRefreshProgressStyle(22);
        mXRecyclerView.setLoadingMoreProgressStyle(22);
        mGeneralAdapter = new GeneralAdapter(mMessageEntitys,mOnItemClickListener);
        mXRecyclerView.setAdapter(mGeneralAdapter);
        mXRecyclerView.addItemDecoration(new ItemDecorationCus(this, LinearLayoutManager.VERTICAL, R.drawable.general_listview_partline));
        // Shown by the list in place of rows when it has no items.
        mXRecyclerView.setEmptyView(findViewById(R.id.listview_tip_root));

        // Each badge is attached to its tab button and registered under the id that the listeners
        // clear and onDestroy unregisters.
        mPushBadge = new BadgeViewPic(this,findViewById(R.id.activity_msgbox_selector_waybill));
        mPushBadge.setBadgeMargin(60.0F,6.0F);
        ApplicationEx.getBadgeManager().registerBadgeView(BadgeBean.SHIPPER_MENU_MSGBOX_WAYBILL,mPushBadge);
        mSystemBadge = new BadgeViewPic(this,findViewById(R.id.activity_msgbox_selector_system));
        mSystemBadge.setBadgeMargin(60.0F,6.0F);
        ApplicationEx.getBadgeManager().registerBadgeView(BadgeBean.SHIPPER_MENU_MSGBOX_SYSTEM,mSystemBadge);

        mRadioGroupCus.refreshChild();
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initListener() {
        mRadioGroupCus.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // initView checked the first tab before this listener was set: load that tab now.
        mOnCheckedChangeListener.onCheckedChanged(mRadioGroupCus, mRadioGroupCus.getCheckedRadioButtonId());
        mXRecyclerView.setLoadingListener(mLoadingListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMsgBoxPresenter.onDestroy();
        // Unregisters both ids so the manager no longer holds badge views tied to this activity's
        // buttons.
        ApplicationEx.getBadgeManager().unRegisterBadgeView(BadgeBean.SHIPPER_MENU_MSGBOX_WAYBILL);
        ApplicationEx.getBadgeManager().unRegisterBadgeView(BadgeBean.SHIPPER_MENU_MSGBOX_SYSTEM);
    }

    @Override
    public void refreshFinish(List<MessageBean> beans) {
        // A refresh replaces the whole contents in place, then ends the pull indicator before the
        // adapter redraws.
        mMessageEntitys.clear();
        for (MessageBean bean :beans) {
            mMessageEntitys.add(bean);
        }
        mXRecyclerView.refreshComplete();
        mGeneralAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadMoreFinish(List<MessageBean> beans) {
        // Appends after the existing items, which is what advances the size/10 page index used in
        // onLoadMore.
        for (MessageBean bean :beans) {
            mMessageEntitys.add(bean);
        }
        mXRecyclerView.loadMoreComplete();
        mGeneralAdapter.notifyDataSetChanged();
    }

    @Override
    public void setNoMore(boolean noMore) {
        // Passes the presenter's flag straight to the list view.
        mXRecyclerView.setNoMore(noMore);
    }
}
