/*
 * Binds a DiscountBean into a row with its title, content, formatted expiry time and amount.
 */
package com.melnetor.shipper.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.valrerel.framework.base.BaseHolder;
import com.valrerel.framework.bean.DiscountBean;
import com.valrerel.framework.utils.DateUtils;
import com.melnetor.shipper.R;

/**
 * @description: 优惠信息定制
 */
public class DiscountHolder extends BaseHolder<DiscountBean> {
    private TextView mTitle, mContent, mExpiryDate, mMoney;

    public DiscountHolder(View itemView, OnItemClickListener onItemClickListener) {
        super(itemView, onItemClickListener);
    }

    @Override
    public void initView(View view) {
        mTitle = (TextView) view.findViewById(R.id.activity_discount_listview_item_title);
        mContent = (TextView) view.findViewById(R.id.activity_discount_listview_item_info);
        mExpiryDate = (TextView) view.findViewById(R.id.activity_discount_listview_item_deadline);
        mMoney = (TextView) view.findViewById(R.id.activity_discount_listview_item_money);
    }

    @Override
    public void initListener(View view) {

    }

    @Override
    public void onRefresh(DiscountBean bean) {
        super.onRefresh(bean);
        mTitle.setText(bean.getTitle());
        mContent.setText(bean.getContent());
        // Uses the same date helper as ArriveHolder, applied to the expiry time.
        mExpiryDate.setText(DateUtils.getTimeString2(bean.getExpiretime()));
        // Shows the amount with one decimal place in the default locale, so 12 becomes "12.0"; the
        // format needs a floating-point amount.
        mMoney.setText(String.format("%.1f", bean.getAmount()));
    }
}
