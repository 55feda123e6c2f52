/*
 * Second step of an exclusive order that has middle stops. It shows a summary of the waybill
 * supplied by the host activity, lets the user choose when to pay, and submits the order through
 * the release presenter. onAttach casts the host to OnExclusiveMoreActionListener and takes its
 * WaybillBean, which initView, refreshData and the click handler all read and write. refreshData
 * runs each time the fragment is shown again. Submitting shows a progress dialog, and the
 * presenter answers through releaseSucceed or releaseFailure. Both close the dialog, and success
 * also advances the host.
 */
package com.melnetor.shipper.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valrerel.framework.api.TypeCode;
import com.valrerel.framework.base.BaseFragment;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.custom.ItemDecorationCus;
import com.valrerel.framework.custom.MessageDialogCus;
import com.valrerel.framework.custom.ProgressDialogCus;
import com.valrerel.framework.utils.DateUtils;
import com.melnetor.shipper.ApplicationEx;
import com.melnetor.shipper.R;
import com.melnetor.shipper.activity.LoginActivity;
import com.melnetor.shipper.adapter.GeneralAdapter;
import com.melnetor.shipper.listener.OnExclusiveMoreActionListener;
import com.melnetor.shipper.mvp.ReleaseContract;
import com.melnetor.shipper.mvp.impl.ReleasePresenterImpl;

import java.util.Date;

public class ExclusiveMoreStep2Fragment extends BaseFragment implements ReleaseContract.ReleaseView {
    private OnExclusiveMoreActionListener mOnExclusiveMoreActionListener;
    /**
     * Assigned in onAttach through initParam, before any view exists. Every other method
     * dereferences it without a null check.
     */
    private WaybillBean mWaybillBean;
    private GeneralAdapter mGeneralAdapter;
    private ProgressDialogCus mProgressDialogCus;

    private TextView mVehicle;
    private TextView mTime;
    private TextView mBeginAddr;
    private TextView mBeginName;
    private TextView mBeginPhone;
    private View mBeginExtend;
    private TextView mEndAddr;
    private TextView mEndName;
    private TextView mEndPhone;
    private View mEndExtend;
    private TextView mMoney;
    private View mSend;
    private View mReceive;
    private RadioGroup mPayTime;
    private View mPayTimeHint;

    private RecyclerView mListView;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Created with this fragment as its view when the fragment object is constructed, so it exists
     * before onAttach. onDestroyView calls its onDestroy.
     */
    private ReleaseContract.ReleasePresenter mReleasePresenter = new ReleasePresenterImpl(this);

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exclusive_more_step2, container, false);

        mVehicle = (TextView)view.findViewById(R.id.fragment_exclusive_more_step2_vehicle);
        mTime = (TextView)view.findViewById(R.id.fragment_exclusive_more_step2_time);
        mBeginAddr = (TextView)view.findViewById(R.id.fragment_exclusive_more_step2_begin_addr);
        mBeginName = (TextView)view.findViewById(R.id.fragment_exclusive_more_step2_begin_name);
        mBeginPhone = (TextView)view.findViewById(R.id.fragment_exclusive_more_step2_begin_mobile);
        mEndAddr = (TextView)view.findViewById(R.id.fragment_exclusive_more_step2_end_addr);
        mEndName = (TextView)view.findViewById(R.id.fragment_exclusive_more_step2_end_name);
        mEndPhone = (TextView)view.findViewById(R.id.fragment_exclusive_more_step2_end_mobile);
        mMoney = (TextView)view.findViewById(R.id.fragment_exclusive_more_step2_money);
        mBeginExtend = view.findViewById(R.id.fragment_exclusive_more_step2_begin_extend);
        mEndExtend = view.findViewById(R.id.fragment_exclusive_more_step2_end_extend);
        mSend = view.findViewById(R.id.fragment_exclusive_more_step2_type_send_view);
        mReceive = view.findViewById(R.id.fragment_exclusive_more_step2_type_receive_view);
        mPayTimeHint = view.findViewById(R.id.fragment_exclusive_more_step2_paytime_hint);

        mListView = (RecyclerView) view.findViewById(R.id.fragment_exclusive_more_step2_listview);
        mPayTime = (RadioGroup)view.findViewById(R.id.fragment_exclusive_more_step2_paytime);

        // This layout manager refuses vertical scrolling, so the stop list never scrolls by
        // itself. setHasFixedSize tells RecyclerView that its own size does not change when the
        // adapter content changes.
        mLinearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(mLinearLayoutManager);
        mListView.setHasFixedSize(true);

        // The adapter is built from the middle stops of the waybill fetched in onAttach, so
        // onAttach must already have run. refreshData only notifies this adapter later, so it
        // shows changes made to this same collection. A different collection set on the bean
        // afterwards would not appear.
        mGeneralAdapter = new GeneralAdapter(mWaybillBean.getMiddle(), null);
        mListView.setAdapter(mGeneralAdapter);
        mListView.addItemDecoration(new ItemDecorationCus(getContext(), LinearLayoutManager.VERTICAL,
                R.drawable.general_listview_partline));

        // One dialog is reused for every submission. It is shown just before releaseExclusive and
        // dismissed in both result callbacks.
        mProgressDialogCus = new ProgressDialogCus.Builder(getActivity()).setMessage("请稍等...").build();

        return view;
    }

    @Override
    protected void initListener(View view) {
        // The send and receive row views only move the radio selection, while next performs the
        // submission. All three share mOnClickListener.
        view.findViewById(R.id.fragment_exclusive_more_step2_type_send_view).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_exclusive_more_step2_type_receive_view).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_exclusive_more_step2_next).setOnClickListener(mOnClickListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs the presenter's onDestroy with the end of the view. The same presenter instance
        // stays in the field.
        mReleasePresenter.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any failure of the cast is rethrown as a ClassCastException naming the host class, so a
        // host without the listener fails at attach time. initParam then runs, so the waybill is
        // fetched again on every attach.
        try{
            mOnExclusiveMoreActionListener = (OnExclusiveMoreActionListener)context;
        }
        catch (Exception e){
            throw new ClassCastException(context.getClass().getName() + "must implements OnExclusiveMoreActionListener");
        }

        initParam();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only becoming visible triggers a refresh. The summary therefore depends on the host
        // hiding and showing this fragment rather than on view creation.
        if (!hidden){
            refreshData();
        }
    }

    @Override
    public void releaseSucceed(long waybillId) {
        mProgressDialogCus.dismiss();
        // The id returned for the new waybill is stored on the bean before onAdvance, so it is
        // already set when the host moves on.
        mWaybillBean.setId(waybillId);
        mOnExclusiveMoreActionListener.onAdvance();
    }

    @Override
    public void releaseFailure(String hint) {
        mProgressDialogCus.dismiss();
        // The hint from the presenter is not used. The toast always shows the same fixed text.
        Toast.makeText(getContext(), "提交订单失败,请稍后重试.", Toast.LENGTH_SHORT).show();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.fragment_exclusive_more_step2_type_send_view:
                    // Tapping anywhere on a row view checks the matching radio button in mPayTime.
                    mPayTime.check(R.id.fragment_exclusive_more_step2_type_send);
                    break;

                case R.id.fragment_exclusive_more_step2_type_receive_view:
                    mPayTime.check(R.id.fragment_exclusive_more_step2_type_receive);
                    break;

                case R.id.fragment_exclusive_more_step2_next:
                    // A waybill with no time is submitted with the current moment, which matches
                    // the summary showing "立即取件" for a null time. The time is written even when
                    // the login check below then stops the submission.
                    mWaybillBean.setTime(mWaybillBean.getTime() == null ? new Date() : mWaybillBean.getTime());

                    // The switch has no default, so if no button is checked, paytime keeps
                    // whatever value the bean already held.
                    switch (mPayTime.getCheckedRadioButtonId()){
                        case R.id.fragment_exclusive_more_step2_type_send:
                            mWaybillBean.setPaytime(TypeCode.WAYBILL_PAY_TIME_SEND.codeOf());
                            break;
                        case R.id.fragment_exclusive_more_step2_type_receive:
                            mWaybillBean.setPaytime(TypeCode.WAYBILL_PAY_TIME_RECEIVE.codeOf());
                            break;
                    }

                    // When not logged in, the user only gets a dialog to open LoginActivity or
                    // cancel. Nothing is submitted, so next has to be tapped again after logging
                    // in.
                    if (!ApplicationEx.getAppPresenter().checkLogin()){
                        new MessageDialogCus.Builder(getContext()).setMessage("您还没有登录,是否马上登录?").setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(getContext(), LoginActivity.class));
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).build().show();
                    }
                    else{
                        // A null or empty sender phone is replaced by the logged-in user's phone.
                        // It is written into the bean, so it stays there and refreshData shows it
                        // the next time the fragment is shown.
                        String phone = mWaybillBean.getBegin().getUserphone();
                        if (phone == null || phone.isEmpty()){
                            phone = ApplicationEx.getAppPresenter().getUser().getPhone();
                            mWaybillBean.getBegin().setUserphone(phone);
                        }

                        mProgressDialogCus.show();
                        mReleasePresenter.releaseExclusive(mWaybillBean);
                    }
                    break;
            }
        }
    };

    private void initParam(){
        mWaybillBean = mOnExclusiveMoreActionListener.getWaybill();
    }

    private void refreshData(){
        // The vehicle, begin, end and both positions must be non-null. The time is optional, and a
        // null time shows the immediate-pickup label.
        mVehicle.setText(mWaybillBean.getVehicle().getName());
        mTime.setText(mWaybillBean.getTime() == null ? "立即取件" : DateUtils.getTimeString2(mWaybillBean.getTime()));

        mBeginAddr.setText(mWaybillBean.getBegin().getPosition().getAddr() + (mWaybillBean.getBegin().getRoom() == null ? "" : "("+ mWaybillBean.getBegin().getRoom() +")"));
        // The extend block is visible when the sender name or phone is non-empty, and each child
        // then shows only if its own value is non-empty. For example, an empty name with a set
        // phone shows the block and the phone but hides the name.
        if ((mWaybillBean.getBegin().getUsername() != null && !mWaybillBean.getBegin().getUsername().isEmpty()) || (mWaybillBean.getBegin().getUserphone() != null && !mWaybillBean.getBegin().getUserphone().isEmpty())){
            mBeginExtend.setVisibility(View.VISIBLE);
            if (mWaybillBean.getBegin().getUsername() != null && !mWaybillBean.getBegin().getUsername().isEmpty()){
                mBeginName.setText(mWaybillBean.getBegin().getUsername());
                mBeginName.setVisibility(View.VISIBLE);
            }
            else{
                mBeginName.setVisibility(View.GONE);
            }

            if (mWaybillBean.getBegin().getUserphone() != null && !mWaybillBean.getBegin().getUserphone().isEmpty()){
                mBeginPhone.setText(mWaybillBean.getBegin().getUserphone());
                mBeginPhone.setVisibility(View.VISIBLE);
            }
            else{
                mBeginPhone.setVisibility(View.GONE);
            }
        }
        else{
            mBeginExtend.setVisibility(View.GONE);
        }

        // The receiver side follows the same rules as the sender side: room in parentheses only
        // when non-null, and the extend block only when the name or phone is non-empty.
        mEndAddr.setText(mWaybillBean.getEnd().getPosition().getAddr() + (mWaybillBean.getEnd().getRoom() == null ? "" : "("+ mWaybillBean.getEnd().getRoom() +")"));
        if ((mWaybillBean.getEnd().getUsername() != null && !mWaybillBean.getEnd().getUsername().isEmpty()) || (mWaybillBean.getEnd().getUserphone() != null && !mWaybillBean.getEnd().getUserphone().isEmpty())){
            mEndExtend.setVisibility(View.VISIBLE);
            if (mWaybillBean.getEnd().getUsername() != null && !mWaybillBean.getEnd().getUsername().isEmpty()){
                mEndName.setText(mWaybillBean.getEnd().getUsername());
                mEndName.setVisibility(View.VISIBLE);
            }
            else{
                mEndName.setVisibility(View.GONE);
            }

            if (mWaybillBean.getEnd().getUserphone() != null && !mWaybillBean.getEnd().getUserphone().isEmpty()){
                mEndPhone.setText(mWaybillBean.getEnd().getUserphone());
                mEndPhone.setVisibility(View.VISIBLE);
            }
            else{
                mEndPhone.setVisibility(View.GONE);
            }
        }
        else{
            mEndExtend.setVisibility(View.GONE);
        }

        // The money is shown with two decimals, so 35.5 becomes "35.50元".
        mMoney.setText(String.format("%.2f元",mWaybillBean.getMoney()));

        // Paying on receipt is offered only when there are no middle stops. When there are stops,
        // the hint is shown instead, and a receipt choice made earlier goes back to pay on send.
        mReceive.setVisibility(mWaybillBean.getMiddle().isEmpty() ? View.VISIBLE : View.GONE);
        mPayTimeHint.setVisibility(!mWaybillBean.getMiddle().isEmpty() ? View.VISIBLE : View.GONE);
        if (!mWaybillBean.getMiddle().isEmpty()){
            mPayTime.check(R.id.fragment_exclusive_more_step2_type_send);
        }

        // Redraws the stop list from the collection the adapter was built with, so edits to those
        // stops show up whenever the fragment is shown again.
        mGeneralAdapter.notifyDataSetChanged();
    }
}
