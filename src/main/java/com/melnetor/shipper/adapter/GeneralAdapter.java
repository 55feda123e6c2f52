/*
 * Creates RecyclerView row holders for lists that mix bean kinds, choosing the layout and holder
 * class from the view type. The item list and the click listener are handed to BaseAdapter. Every
 * holder gets the same listener through getOnItemClickListener, so each list decides how its rows
 * react to clicks.
 */
package com.melnetor.shipper.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrerel.framework.base.BaseAdapter;
import com.valrerel.framework.base.BaseBean;
import com.valrerel.framework.base.BaseHolder;
import com.melnetor.shipper.R;
import com.melnetor.shipper.adapter.holder.DiscountHolder;
import com.melnetor.shipper.adapter.holder.MiddleSetHolder;
import com.melnetor.shipper.adapter.holder.MsgHolder;
import com.melnetor.shipper.adapter.holder.VehicleHolder;
import com.melnetor.shipper.adapter.holder.WaybillHolder;

import java.util.List;

public class GeneralAdapter extends BaseAdapter {
    private String TAG = "GeneralAdapter";

    /**
     * Raw types let one adapter carry any bean list and listener; each holder casts them to its
     * own bean type.
     */
    public GeneralAdapter(List beans, BaseHolder.OnItemClickListener onItemClickListener) {
        super(beans, onItemClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder baseHolder;
        // viewType is compared with the BaseBean type constants, and each case inflates its own
        // row layout into parent without attaching it.
        switch (viewType) {
            case BaseBean.TYPE_SYSTEM_MSG:  //消息
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_msgbox_listview_item, parent, false);
                baseHolder = new MsgHolder(itemView, getOnItemClickListener());
                break;
            case BaseBean.TYPE_CITY_WAYBILL:  //运单
                View itemView1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_waybill_listview_item, parent, false);
                baseHolder = new WaybillHolder(itemView1, getOnItemClickListener());
                break;
            case BaseBean.TYPE_DISCOUNT_TICKET:  //优惠
                View itemView2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_discount_listview_item, parent, false);
                baseHolder = new DiscountHolder(itemView2, getOnItemClickListener());
                break;
            case BaseBean.TYPE_CITY_VEHICLE:  //专车下单
                View itemView3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_exclusive_listview_item, parent, false);
                baseHolder = new VehicleHolder(itemView3, getOnItemClickListener());
                break;
            // MiddleSetHolder also enables long clicks when the shared listener implements its
            // OnMiddleClickListener.
            case BaseBean.TYPE_CITY_POINT:  //中途点
                View itemView4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_exclusive_more_step1_listview_item, parent, false);
                baseHolder = new MiddleSetHolder(itemView4, getOnItemClickListener());
                break;
            default:
                // An unknown type throws ClassFormatError, which is an Error, so a catch of
                // Exception does not stop it from ending the list build.
                throw new ClassFormatError("Entity type mismatch.");
        }
        return baseHolder;
    }
}
