/*
 * Lists a waybill's middle points in one of two modes fixed at construction. Editable rows use the
 * step-one list item layout with MiddleSetHolder, and read-only rows use the middle item layout
 * with MiddleShowHolder. Both holders receive the listener given to the constructor.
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
import com.melnetor.shipper.adapter.holder.MiddleSetHolder;
import com.melnetor.shipper.adapter.holder.MiddleShowHolder;

import java.util.List;

/**
 * 中途点列表: 可编辑时用 MiddleSetHolder, 否则用只读的 MiddleShowHolder
 */
public class MiddleAdapter extends BaseAdapter<PointBean> {
    private String TAG = "MiddleAdapter";
    /**
     * Fixed for the adapter's life, so every row gets the same mode and viewType is not consulted.
     */
    private boolean mEditable;

    public MiddleAdapter(List<PointBean> beans, BaseHolder.OnItemClickListener<PointBean> onItemClickListener, boolean editable) {
        super(beans, onItemClickListener);
        mEditable = editable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (mEditable) {
            View itemView = inflater.inflate(R.layout.fragment_exclusive_more_step1_listview_item, parent, false);
            return new MiddleSetHolder(itemView, getOnItemClickListener());
        }
        View itemView = inflater.inflate(R.layout.activity_waybill_exclusive_middle_item, parent, false);
        return new MiddleShowHolder(itemView, getOnItemClickListener());
    }
}
