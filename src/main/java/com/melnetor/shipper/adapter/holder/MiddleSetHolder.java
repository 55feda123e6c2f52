/*
 * Binds a PointBean into a waypoint row showing its address with room, plus a contact block shown
 * only when a name or phone is present. A null click listener marks the row as display-only, which
 * hides the advance arrow. When the listener also implements OnMiddleClickListener, long presses
 * pass the bound bean to it. Each branch resets the views it hides, because holders are reused
 * across beans.
 */
package com.melnetor.shipper.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerel.framework.base.BaseHolder;
import com.valrerel.framework.bean.PointBean;
import com.melnetor.shipper.R;

/**
 * @description: 中途点
 */
public class MiddleSetHolder extends BaseHolder<PointBean> {
    /**
     * Set only when the listener given to the constructor implements OnMiddleClickListener;
     * otherwise long presses do nothing.
     */
    private OnMiddleClickListener mOnMiddleClickListener;
    private View mExtend;
    private TextView mAddr, mName, mPhone;
    private ImageView mAdvance;

    public MiddleSetHolder(View itemView, OnItemClickListener onItemClickListener) {
        super(itemView, onItemClickListener);
        if (onItemClickListener instanceof OnMiddleClickListener) {
            mOnMiddleClickListener = (OnMiddleClickListener) onItemClickListener;
        }
    }

    @Override
    public void initView(View view) {
        mExtend = view.findViewById(R.id.fragment_exclusive_more_step1_middle_extend);
        mAddr = (TextView) view.findViewById(R.id.fragment_exclusive_more_step1_middle_addr);
        mName = (TextView) view.findViewById(R.id.fragment_exclusive_more_step1_middle_name);
        mPhone = (TextView) view.findViewById(R.id.fragment_exclusive_more_step1_middle_mobile);
        mAdvance = (ImageView) view.findViewById(R.id.fragment_exclusive_more_step1_middle_advance);
    }

    @Override
    public void initListener(View view) {
        // Returns true even without a listener, so the long press is consumed and no ordinary
        // click follows it.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnMiddleClickListener != null) {
                    mOnMiddleClickListener.onItemLongClick(getBean());
                }
                return true;
            }
        });
    }

    @Override
    public void onRefresh(PointBean bean) {
        super.onRefresh(bean);
        // With no listener the arrow is hidden and the hint is left as it was. Otherwise the hint
        // shows the bean id as the waypoint number, for example id 2 gives the "第2个" text.
        if (getOnItemClickListener() == null) {
            mAdvance.setVisibility(View.GONE);
        } else {
            mAddr.setHint(String.format("第%d个卸货地点位置", bean.getId()));
            mAdvance.setVisibility(View.VISIBLE);
        }
        // Recycled rows may hold a previous point's text, so every path that skips a field sets it
        // to null.
        if (bean != null && bean.getPosition() != null) {  //地址
            if (bean.getPosition() != null) {
                mAddr.setText(bean.getPosition().getAddr() + (bean.getRoom() == null ? "" : ("(" + bean.getRoom() + ")")));
            } else {
                mAddr.setText(null);
            }

            // The block appears if either the name or the phone is non-empty; each of the two is
            // then shown or hidden on its own.
            if ((bean.getUsername() != null && !bean.getUsername().isEmpty())
                    || (bean.getUserphone() != null && !bean.getUserphone().isEmpty())) {  //联系人信息
                mExtend.setVisibility(View.VISIBLE);

                if (bean.getUsername() != null && !bean.getUsername().isEmpty()) {
                    mName.setText(bean.getUsername());
                    mName.setVisibility(View.VISIBLE);
                } else {
                    mName.setVisibility(View.GONE);
                }

                if (bean.getUserphone() != null && !bean.getUserphone().isEmpty()) {
                    mPhone.setText(bean.getUserphone());
                    mPhone.setVisibility(View.VISIBLE);
                } else {
                    mPhone.setVisibility(View.GONE);
                }
            } else {
                // Clears both texts so a later bind that shows the block starts empty.
                mExtend.setVisibility(View.GONE);
                mName.setText(null);
                mPhone.setText(null);
            }
        } else {
            mAddr.setText(null);
            mExtend.setVisibility(View.GONE);
            mName.setText(null);
            mPhone.setText(null);
        }
    }

    /**
     * Entry点击侦听器
     */
    public interface OnMiddleClickListener extends BaseHolder.OnItemClickListener<PointBean> {
        /**
         * Entry长按回调
         *
         * @param bean
         */
        void onItemLongClick(PointBean bean);
    }
}
