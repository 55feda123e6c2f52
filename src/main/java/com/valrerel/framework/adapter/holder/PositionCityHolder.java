/*
 * Binds one province or city row by showing the PositionBean's name in its single text view.
 */
package com.valrerel.framework.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.valrerel.framework.R;
import com.valrerel.framework.base.BaseHolder;
import com.valrerel.framework.bean.PositionBean;

/**
 * 位置选择列表Holder
 */

public class PositionCityHolder extends BaseHolder<PositionBean> {

    private TextView mTextView;

    public PositionCityHolder(View view, OnItemClickListener onItemClickListener) {
        super(view, onItemClickListener);
    }

    @Override
    public void initView(View v) {
        mTextView = (TextView) v.findViewById(R.id.fragment_position_city_listview_item_text);
    }

    @Override
    public void initListener(View v) {

    }

    @Override
    public void onRefresh(PositionBean positionBean) {
        super.onRefresh(positionBean);
        // Only the name is shown; the bean's code and type are used by PositionActivity, not by
        // this row.
        mTextView.setText(positionBean.getName());
    }
}
