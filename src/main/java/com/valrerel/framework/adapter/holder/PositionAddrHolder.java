/*
 * Binds one address row, showing the name and address of the PoiInfo held by a PoiInfoBean once
 * BaseHolder has done its own refresh.
 */
package com.valrerel.framework.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.valrerel.framework.R;
import com.valrerel.framework.base.BaseHolder;
import com.valrerel.framework.bean.PoiInfoBean;

/**
 * 位置选择列表Holder
 */

public class PositionAddrHolder extends BaseHolder<PoiInfoBean> {

    private TextView mName;
    private TextView mAddr;

    public PositionAddrHolder(View itemView, OnItemClickListener onItemClickListener) {
        super(itemView, onItemClickListener);
    }

    @Override
    public void initView(View view) {
        mName = (TextView) view.findViewById(R.id.fragment_position_addr_listview_item_name);
        mAddr = (TextView) view.findViewById(R.id.fragment_position_addr_listview_item_addr);
    }

    @Override
    public void initListener(View view) {

    }

    @Override
    public void onRefresh(PoiInfoBean poiInfoBean) {
        super.onRefresh(poiInfoBean);
        // Reads name and address straight from getPoiInfo(), so the bean must hold a PoiInfo
        // before it is bound.
        mName.setText(poiInfoBean.getPoiInfo().name);
        mAddr.setText(poiInfoBean.getPoiInfo().address);
    }
}
