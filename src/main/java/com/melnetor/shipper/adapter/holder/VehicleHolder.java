/*
 * Binds one vehicle entry of a list to its row view. The base holder is built with the row and a
 * click listener, initView looks up the six child views once, and onRefresh fills them from a
 * VehicleBean each time the row receives data. initListener registers nothing, so clicks reach the
 * code only through the listener handed to the base holder.
 */
package com.melnetor.shipper.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerel.framework.base.BaseHolder;
import com.valrerel.framework.bean.VehicleBean;
import com.melnetor.shipper.R;

public class VehicleHolder extends BaseHolder<VehicleBean> {
    private ImageView mIcon;
    private TextView mName;
    private TextView mWeight;
    private TextView mSize;
    private TextView mPrice;
    private TextView mStarting;

    public VehicleHolder(View itemView, OnItemClickListener onItemClickListener){
        super(itemView, onItemClickListener);
    }

    @Override
    public void initView(View view) {
        mIcon = (ImageView)view.findViewById(R.id.fragment_main_city_exclusive_listview_item_icon);
        mName = (TextView)view.findViewById(R.id.fragment_main_city_exclusive_listview_item_name);
        mWeight = (TextView)view.findViewById(R.id.fragment_main_city_exclusive_listview_item_weight);
        mSize = (TextView)view.findViewById(R.id.fragment_main_city_exclusive_listview_item_size);
        mPrice = (TextView)view.findViewById(R.id.fragment_main_city_exclusive_listview_item_price);
        mStarting = (TextView)view.findViewById(R.id.fragment_main_city_exclusive_listview_item_starting);
    }

    @Override
    public void initListener(View view) {
    }

    @Override
    public void onRefresh(VehicleBean data) {
        super.onRefresh(data);

        // The icon is chosen by the bean's id: ids 1 and 2 each get their own drawable, while id 0
        // and every other id share the same drawable.
        switch (data.getId()){
            case 0:
                mIcon.setImageResource(R.drawable.activity_main_exclusive_listview_item_icon_wm);
                break;
            case 1:
                mIcon.setImageResource(R.drawable.activity_main_exclusive_listview_item_icon_xm);
                break;
            case 2:
                mIcon.setImageResource(R.drawable.activity_main_exclusive_listview_item_icon_xh);
                break;
            default:
                mIcon.setImageResource(R.drawable.activity_main_exclusive_listview_item_icon_wm);
                break;
        }
        mName.setText(data.getName());
        // Every number is printed with one decimal, so a weight of 1.5 becomes "1.5吨" and
        // dimensions 4.2, 1.8 and 1.9 become "4.2*1.8*1.9m". String.format uses the default
        // locale, so the decimal mark follows the device setting.
        mWeight.setText(String.format("%.1f吨",data.getWeight()));
        mSize.setText(String.format("%.1f*%.1f*%.1fm", data.getLength(),data.getWidth(),data.getHeight()));
        mPrice.setText(String.format("超公里费:%.1f元/公里",data.getPrice()));
        mStarting.setText(String.format("%.1f",data.getStarting()));
    }
}
