/*
 * Creates the row holder for any list backed by this adapter. The view type decides the layout and
 * holder class: city rows, address rows or app rows. The row list and click listener go to
 * BaseAdapter, and each new holder receives that listener.
 */
package com.valrerel.framework.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrerel.framework.R;
import com.valrerel.framework.adapter.holder.AppInfoHolder;
import com.valrerel.framework.adapter.holder.PositionAddrHolder;
import com.valrerel.framework.adapter.holder.PositionCityHolder;
import com.valrerel.framework.base.BaseAdapter;
import com.valrerel.framework.base.BaseBean;
import com.valrerel.framework.base.BaseHolder;

import java.util.List;

/**
 * 通用Adapter
 */

public class GeneralAdapter extends BaseAdapter {
    public GeneralAdapter(List entitys, BaseHolder.OnItemClickListener onItemClickListener) {
        super(entitys, onItemClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder baseHolder;
        View view;
        // Each case inflates its layout without attaching it to parent, as RecyclerView expects,
        // and wraps it in the matching holder. Any view type besides these three throws
        // ClassFormatError, so a new row type needs its own case here.
        switch (viewType) {
            case BaseBean.TYPE_SYSTEM_POSITION:// 城市
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_position_city_listview_item, parent, false);
                baseHolder = new PositionCityHolder(view, getOnItemClickListener());
                break;
            case BaseBean.TYPE_SYSTEM_POIINFO:// 地址
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_position_addr_listview_item, parent, false);
                baseHolder = new PositionAddrHolder(view, getOnItemClickListener());
                break;
            case BaseBean.TYPE_SYSTEM_APP:// 应用信息
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.general_popupwindow_selectapp_listview_item, parent, false);
                baseHolder = new AppInfoHolder(view, getOnItemClickListener());
                break;
            default:
                throw new ClassFormatError("Entity type mismatch.");
        }
        return baseHolder;
    }
}
