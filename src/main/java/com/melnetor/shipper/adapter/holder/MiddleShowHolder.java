/*
 * Binds a PointBean into a read-only waypoint row: an address with optional room, or an
 * unknown-address text, and a contact block shown only when a name or phone exists.
 */
package com.melnetor.shipper.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.valrerel.framework.base.BaseHolder;
import com.valrerel.framework.bean.PointBean;
import com.melnetor.shipper.R;

/**
 * @description: 中途
 */
public class MiddleShowHolder extends BaseHolder<PointBean> {
    private View mExt;
    private TextView mAddr, mName, mPhone;

    public MiddleShowHolder(View itemView, OnItemClickListener onItemClickListener) {
        super(itemView, onItemClickListener);
    }

    @Override
    public void initView(View view) {
        mExt = view.findViewById(R.id.activity_waybill_exclusive_middle_ext);
        mAddr = (TextView) view.findViewById(R.id.activity_waybill_exclusive_middle_addr);
        mName = (TextView) view.findViewById(R.id.activity_waybill_exclusive_middle_name);
        mPhone = (TextView) view.findViewById(R.id.activity_waybill_exclusive_middle_mobile);
    }

    @Override
    public void initListener(View view) {
    }

    @Override
    public void onRefresh(PointBean bean) {
        super.onRefresh(bean);

        // A null position and a null address both show the same unknown-address text; room is
        // appended only when an address exists.
        if (bean.getPosition() == null) {
            mAddr.setText("地址未知");
        } else if (bean.getPosition().getAddr() == null) {
            mAddr.setText("地址未知");
        } else {
            mAddr.setText(bean.getPosition().getAddr() + (bean.getRoom() == null ? "" : ("(" + bean.getRoom() + ")")));
        }

        // Same contact rule as MiddleSetHolder: show the block if either field is non-empty, then
        // show each field only when it has a value.
        if ((bean.getUsername() != null && !bean.getUsername().isEmpty()) || (bean.getUserphone() != null && !bean.getUserphone().isEmpty())) {  //联系人信息
            mExt.setVisibility(View.VISIBLE);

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
            // Texts are cleared as well as hidden, so reused rows carry nothing over.
            mExt.setVisibility(View.GONE);
            mName.setText(null);
            mPhone.setText(null);
        }
    }
}
