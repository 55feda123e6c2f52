/*
 * RecyclerView adapter over a list of BaseBean items. Each item's getBeanType value becomes its
 * view type, and binding passes the item to a BaseHolder through onRefresh. Subclasses create
 * holders, which must be BaseHolder instances for the cast in onBindViewHolder to work. The list
 * is kept by reference.
 */
package com.valrerel.framework.base;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseAdapter<T extends BaseBean> extends RecyclerView.Adapter {

    private String TAG = "BaseAdapter";
    private List<T> mBeans;
    private BaseHolder.OnItemClickListener mOnItemClickListener;

    public BaseAdapter(List<T> beans, BaseHolder.OnItemClickListener<T> onItemClickListener) {

        mBeans = beans;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {

        // View types are the BaseBean TYPE_* codes, so holder creation can switch on them.
        return mBeans.get(position).getBeanType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BaseHolder<T> baseHolder = (BaseHolder<T>) holder;
        baseHolder.onRefresh(mBeans.get(position));
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so no positions are bound.
        return mBeans == null ? 0 : mBeans.size();
    }

    public List<T> getBeans() {

        return mBeans;
    }

    public BaseHolder.OnItemClickListener getOnItemClickListener() {

        return mOnItemClickListener;
    }
}
