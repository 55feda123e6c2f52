/*
 * Binds a MessageBean into a message row with a type icon, title, relative time and info text.
 */
package com.melnetor.shipper.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerel.framework.base.BaseHolder;
import com.valrerel.framework.bean.MessageBean;
import com.valrerel.framework.utils.DateUtils;
import com.melnetor.shipper.R;

public class MsgHolder extends BaseHolder<MessageBean> {
    private ImageView mIcon;
    private TextView mTitle, mTime, mInfo;

    public MsgHolder(View itemView, OnItemClickListener onItemClickListener) {
        super(itemView, onItemClickListener);
    }

    @Override
    public void initView(View view) {
        mIcon = (ImageView) view.findViewById(R.id.activity_magbox_listview_item_icon);
        mTitle = (TextView) view.findViewById(R.id.activity_magbox_listview_item_title);
        mTime = (TextView) view.findViewById(R.id.activity_magbox_listview_item_time);
        mInfo = (TextView) view.findViewById(R.id.activity_magbox_listview_item_info);
    }

    @Override
    public void initListener(View view) {

    }

    @Override
    public void onRefresh(MessageBean bean) {
        super.onRefresh(bean);
        // Only a type of exactly 100 gets the system icon; every other type gets the waybill icon.
        mIcon.setImageResource(bean.getType() == 100 ? R.drawable.activity_msgbox_listview_item_icon_system
                : R.drawable.activity_msgbox_listview_item_icon_waybill);
        mTitle.setText(bean.getTitle());
        // Formats the time as a relative past time through DateUtils, passing null as the second
        // argument.
        mTime.setText(DateUtils.getPassTimeString(bean.getTime(), null));
        mInfo.setText(bean.getInfo());
    }
}
