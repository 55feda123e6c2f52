/*
 * Binds one app row. initView finds the icon and name views in the inflated row, and onRefresh
 * fills them from an AppInfoBean after the base refresh runs.
 */
package com.valrerel.framework.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerel.framework.R;
import com.valrerel.framework.base.BaseHolder;
import com.valrerel.framework.bean.AppInfoBean;

/**
 * 通用APP选择窗口Holder
 */

public class AppInfoHolder extends BaseHolder<AppInfoBean> {

    private ImageView mIcon;
    private TextView mAppName;


    public AppInfoHolder(View itemView, OnItemClickListener onItemClickListener) {
        super(itemView, onItemClickListener);
    }

    @Override
    public void initView(View view) {
        // These ids belong to the general_popupwindow_selectapp_listview_item layout that
        // GeneralAdapter inflates for TYPE_SYSTEM_APP.
        mIcon = (ImageView) view.findViewById(R.id.general_popupwindow_selectapp_listview_item_icon);
        mAppName = (TextView) view.findViewById(R.id.general_popupwindow_selectapp_listview_item_name);
    }

    @Override
    public void initListener(View view) {

    }

    @Override
    public void onRefresh(AppInfoBean appInfoBean) {
        super.onRefresh(appInfoBean);
        mIcon.setImageDrawable(appInfoBean.getIcon());
        mAppName.setText(appInfoBean.getAppname());
    }
}
