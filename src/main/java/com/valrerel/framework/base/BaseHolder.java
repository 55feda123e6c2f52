/*
 * ViewHolder base for BaseAdapter. The constructor makes the whole item view clickable, then calls
 * initView and initListener on it, and onRefresh stores the bound bean. A click on the item view
 * passes the current bean to the OnItemClickListener given at construction.
 */
package com.valrerel.framework.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseHolder<T extends BaseBean>
        extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    private T mBean;
    private OnItemClickListener mOnItemClickListener;

    /**
     * initView and initListener run inside this constructor, before the subclass's field
     * initializers. Any subclass field with an initializer overwrites what these hooks assigned to
     * it.
     */
    public BaseHolder(View itemView, OnItemClickListener onItemClickListener) {

        super(itemView);

        mOnItemClickListener = onItemClickListener;

        getItemView().setOnClickListener(this);

        initView(getItemView());

        initListener(getItemView());
    }

    public abstract void initView(View itemView);

    public abstract void initListener(View itemView);

    public View getItemView() {

        return itemView;
    }

    public T getBean() {

        return mBean;
    }

    public OnItemClickListener getOnItemClickListener() {

        return mOnItemClickListener;
    }

    /**
     * Overrides should call super so getBean and clicks see the new item.
     */
    public void onRefresh(T bean) {

        mBean = bean;
    }

    @Override
    public void onClick(View v) {

        // Child views that use this holder as their listener are ignored unless they share the
        // item view's id.
        if (v.getId() != getItemView().getId()) return;

        if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(mBean);
    }

    public interface OnItemClickListener<T extends BaseBean> {

        void onItemClick(T bean);
    }
}
