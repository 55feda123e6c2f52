/*
 * Shows a three-column grid of positions for choosing at the province or city page and hands the
 * tapped entry to the host as the new position. onShow picks which presenter request to make from
 * the page index and the host's model bit flags. The presenter answers through refresh, which may
 * put a synthetic entry in front of the results. The host, cast to OnPositionListener in onAttach,
 * owns the model, the current index and the shared position that these steps read and set.
 */
package com.valrerel.framework.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrerel.framework.R;
import com.valrerel.framework.activity.PositionActivity;
import com.valrerel.framework.adapter.GeneralAdapter;
import com.valrerel.framework.base.BaseFragment;
import com.valrerel.framework.base.BaseHolder;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.listener.OnPositionListener;
import com.valrerel.framework.mvp.PositionContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Province and city grid, shown for INDEX_PROVINCE and INDEX_CITY.
 */
public class PositionCityFragment extends BaseFragment implements PositionActivity.OnShowListener, PositionContract.PositionCityView {
    private GeneralAdapter mGeneralAdapter;
    private OnPositionListener mOnPositionListener;

    private RecyclerView mRecyclerView;
    private List<PositionBean> mPositionBeans = new ArrayList<>();
    /**
     * Replaces the host's position with the tapped bean itself, synthetic entries included, and
     * then calls onSelected.
     */
    private BaseHolder.OnItemClickListener mOnItemClickListener = new BaseHolder.OnItemClickListener<PositionBean>() {
        @Override
        public void onItemClick(PositionBean bean) {
            mOnPositionListener.setPosition(bean);
            mOnPositionListener.onSelected();
        }
    };

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_position_city, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_position_city_listview);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mGeneralAdapter = new GeneralAdapter(mPositionBeans, mOnItemClickListener);
        mRecyclerView.setAdapter(mGeneralAdapter);
        return view;
    }

    @Override
    protected void initListener(View view) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mOnPositionListener = (OnPositionListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.getClass().getName() + " must implements OnPositionListener");
        }
    }

    @Override
    public void onShow(int index) {
        // Any other index is ignored, so this fragment sends no request while another page is
        // shown.
        switch (index) {
            // 省份
            case PositionActivity.INDEX_PROVINCE:
                mOnPositionListener.getPresenter().getProvinces();
                break;
            // 城市
            case PositionActivity.INDEX_CITY:
                // 是否需要获取全部省份
                if ((mOnPositionListener.getModel() & PositionActivity.MODEL_TYPE_CITY) != 0) {
                    mOnPositionListener.getPresenter().getProvinceCitys();
                } else {
                    // With neither flag set no request is sent, and the grid keeps whatever it
                    // showed before.
                    if ((mOnPositionListener.getModel() & PositionActivity.MODEL_TYPE_COUNTRY) != 0) {
                        // Uses the code of the shared position, which a tap on this grid sets
                        // through setPosition.
                        mOnPositionListener.getPresenter().getProvinceCitys(mOnPositionListener.getPosition().getCode());
                    }
                }
                break;
        }
    }

    @Override
    public void refresh(List<PositionBean> beans) {
        // Cleared before the synthetic entry is added, so that entry always comes first.
        mPositionBeans.clear();
        // The synthetic entry is added only when both MODEL_SHOW_CITY_ALL and MODEL_TYPE_COUNTRY are
        // set, and only at INDEX_PROVINCE or INDEX_CITY.
        if (((mOnPositionListener.getModel() & PositionActivity.MODEL_SHOW_CITY_ALL) != 0)
                && (mOnPositionListener.getModel() & PositionActivity.MODEL_TYPE_COUNTRY) != 0) {
            int index = mOnPositionListener.getIndex();
            // 如果一级为全国，生成全国对象
            if (index == PositionActivity.INDEX_PROVINCE) {
                // Code 0 and type -1; in this method only the two synthetic entries set type -1.
                PositionBean entity = new PositionBean()
                        .setCode(0)
                        .setName("全国")
                        .setType(-1);
                mPositionBeans.add(entity);
            } else if (index == PositionActivity.INDEX_CITY) {
                // The current code is rounded down to a multiple of 10000, e.g. 110100 gives
                // 110000, and the name gets a fixed prefix.
                PositionBean entity = new PositionBean()
                        .setCode(mOnPositionListener.getPosition().getCode() / 10000 * 10000)
                        .setName("全" + mOnPositionListener.getPosition().getName())
                        .setType(-1);
                mPositionBeans.add(entity);
            }
        }
        // Presenter results follow the synthetic entry in the order received.
        for (PositionBean entity : beans) {
            mPositionBeans.add(entity);
        }
        mGeneralAdapter.notifyDataSetChanged();
    }
}
