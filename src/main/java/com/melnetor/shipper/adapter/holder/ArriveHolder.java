/*
 * Binds a PointBean into an arrival row showing its address, with the room appended in parentheses
 * when present, and its formatted delivery time or a fallback text.
 */
package com.melnetor.shipper.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.valrerel.framework.base.BaseHolder;
import com.valrerel.framework.bean.PointBean;
import com.valrerel.framework.utils.DateUtils;
import com.melnetor.shipper.R;

/**
 * @description: 地点信息
 */
public class ArriveHolder extends BaseHolder<PointBean> {
    private TextView mAddr, mTime;

    public ArriveHolder(View itemView, OnItemClickListener onItemClickListener) {
        super(itemView, onItemClickListener);
    }

    @Override
    public void initView(View view) {
        mAddr = (TextView) view.findViewById(R.id.activity_city_waybill_info_arrive_addr);
        mTime = (TextView) view.findViewById(R.id.activity_city_waybill_info_arrive_time);
    }

    @Override
    public void initListener(View view) {

    }

    @Override
    public void onRefresh(PointBean bean) {
        super.onRefresh(bean);
        // Requires getPosition() to be non-null. An address "X" with room "3B" shows "X(3B)", and
        // a null room shows only "X".
        mAddr.setText(bean.getPosition().getAddr() + (bean.getRoom() == null ? "" : ("(" + bean.getRoom() + ")")));
        if (bean.getDeliverytime() != null) {
            mTime.setText(DateUtils.getTimeString2(bean.getDeliverytime()));
        } else {
            // Setting the fallback text also replaces any time left from a recycled row.
            mTime.setText("时间未知");
        }
    }
}
