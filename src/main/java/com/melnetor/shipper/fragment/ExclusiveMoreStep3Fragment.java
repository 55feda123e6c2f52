/*
 * Shows one step of a multi-step order flow driven by the host activity, which must implement
 * OnExclusiveMoreActionListener and supplies the waybill once, at attach time. The close button
 * just asks the host to advance. The cancel button asks for confirmation, then shows a progress
 * dialog and has the release presenter cancel the waybill. The presenter answers through
 * cancelSucceed or cancelFailure; both dismiss that dialog, and only success advances the flow.
 */
package com.melnetor.shipper.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valrerel.framework.base.BaseFragment;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.custom.MessageDialogCus;
import com.valrerel.framework.custom.ProgressDialogCus;
import com.melnetor.shipper.R;
import com.melnetor.shipper.listener.OnExclusiveMoreActionListener;
import com.melnetor.shipper.mvp.ReleaseContract;
import com.melnetor.shipper.mvp.impl.ReleasePresenterImpl;

public class ExclusiveMoreStep3Fragment extends BaseFragment implements ReleaseContract.CancelView {

    /**
     * Created with this fragment as its view, so cancel results come back to the CancelView
     * callbacks below; it is released in onDestroyView.
     */
    private ReleaseContract.ReleasePresenter mReleasePresenter = new ReleasePresenterImpl(this);
    /**
     * 进度框
     */
    private ProgressDialogCus mProgressDialogCus;
    /**
     * 活动触发监听器
     */
    private OnExclusiveMoreActionListener mOnExclusiveMoreActionListener;

    private WaybillBean mWaybillBean;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_exclusive_more_step3_close:
                    mOnExclusiveMoreActionListener.onAdvance();
                    break;
                case R.id.fragment_exclusive_more_step3_cancel:
                    new MessageDialogCus.Builder(getActivity())
                            .setMessage("确定取消该订单吗?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Shown before the request so that it stays up until
                                    // cancelSucceed or cancelFailure dismisses it.
                                    mProgressDialogCus.show();
                                    mReleasePresenter.cancel(mWaybillBean);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).build().show();
                    break;
            }
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exclusive_more_step3, container, false);
        // Built here because it needs the activity, which a field initializer would not have; the
        // cancel path depends on it existing before any click.
        mProgressDialogCus = new ProgressDialogCus.Builder(getActivity()).setMessage("请稍等...").build();
        return view;
    }

    @Override
    protected void initListener(View view) {
        view.findViewById(R.id.fragment_exclusive_more_step3_close).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_exclusive_more_step3_cancel).setOnClickListener(mOnClickListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mReleasePresenter.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any failed cast is rethrown as a ClassCastException naming the host class, so a host
        // without the listener fails at attach rather than on the first click.
        try {
            mOnExclusiveMoreActionListener = (OnExclusiveMoreActionListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.getClass().getName() + "must implements OnExclusiveMoreActionListener");
        }
        // Must run after the cast above, since it reads the waybill through the listener; the
        // waybill is fetched only here, so cancel sends the object the host returned at attach
        // time.
        initParam();
    }

    @Override
    public void cancelSucceed(long id) {
        mProgressDialogCus.dismiss();
        // Success moves the flow forward, the same as the close button.
        mOnExclusiveMoreActionListener.onAdvance();
        Toast.makeText(getContext(),"取消订单成功.",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void cancelFailure(String msg) {
        mProgressDialogCus.dismiss();
        // The presenter's message is not shown; a fixed retry text is shown instead.
        Toast.makeText(getContext(),"取消订单失败,请稍后重试.",Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化参数
     */
    private void initParam() {
        mWaybillBean = mOnExclusiveMoreActionListener.getWaybill();
    }
}
