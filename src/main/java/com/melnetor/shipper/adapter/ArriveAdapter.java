/*
 * Shows the list of route points that have been reached. Each row gets the arrive-item layout and
 * a holder carrying the click listener given to the constructor.
 */
package com.melnetor.shipper.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrerel.framework.base.BaseAdapter;
import com.valrerel.framework.base.BaseHolder;
import com.valrerel.framework.bean.PointBean;
import com.melnetor.shipper.R;
import com.melnetor.shipper.adapter.holder.ArriveHolder;

import java.util.List;

/**
 * 已到达地点列表
 */
public class ArriveAdapter extends BaseAdapter<PointBean> {
    private String TAG = "ArriveAdapter";

    public ArriveAdapter(List<PointBean> beans, BaseHolder.OnItemClickListener<PointBean> onItemClickListener) {
        super(beans, onItemClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_city_waybill_info_arrive_item, parent, false);
        // Every row uses the same holder type, so viewType is not consulted.
        return new ArriveHolder(itemView, getOnItemClickListener());
    }
}
