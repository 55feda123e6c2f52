/*
 * Lets the user search for a place by text and pick one result for the shared position. The host
 * activity, cast to OnPositionListener in onAttach, supplies that shared position and the
 * presenter. onShow and each text edit send a search to the presenter, whose results arrive
 * through refresh. A tap copies the chosen place's coordinates and name into the shared position
 * and then calls onSelected. The result list is one object given to the adapter once, and it is
 * updated in place.
 */
package com.valrerel.framework.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valrerel.framework.R;
import com.valrerel.framework.activity.PositionActivity;
import com.valrerel.framework.adapter.GeneralAdapter;
import com.valrerel.framework.base.BaseFragment;
import com.valrerel.framework.base.BaseHolder;
import com.valrerel.framework.bean.PoiInfoBean;
import com.valrerel.framework.custom.xrecyclerview.XRecyclerView;
import com.valrerel.framework.listener.OnPositionListener;
import com.valrerel.framework.mvp.PositionContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Address search page, shown for INDEX_ADDR. A tapped result is written into the host's current
 * position.
 */
public class PositionAddrFragment extends BaseFragment implements PositionActivity.OnShowListener, PositionContract.PositionAddrView {
    private GeneralAdapter mGeneralAdapter;
    private OnPositionListener mOnPositionListener;

    private TextView mCity;
    private EditText mAddr;
    private XRecyclerView mXRecyclerView;
    private List<PoiInfoBean> mPoiInfoBeans = new ArrayList<>();
    /**
     * Built as a field initializer, before initView runs, so the adapter receives a ready
     * listener.
     */
    private BaseHolder.OnItemClickListener mOnItemClickListener = new BaseHolder.OnItemClickListener<PoiInfoBean>() {
        @Override
        public void onItemClick(PoiInfoBean bean) {
            // Overwrites only lat, lon and address of the shared position; its other fields stay
            // as they were.
            mOnPositionListener.getPosition()
                    .setLat(bean.getPoiInfo().location.latitude)
                    .setLon(bean.getPoiInfo().location.longitude)
                    .setAddr(bean.getPoiInfo().name);
            mOnPositionListener.onSelected();
        }
    };

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_position_addr, container, false);
        mCity = (TextView) view.findViewById(R.id.fragment_position_addr_city);
        mAddr = (EditText) view.findViewById(R.id.fragment_position_addr_addr);
        mXRecyclerView = (XRecyclerView) view.findViewById(R.id.fragment_position_addr_listview);
        mXRecyclerView.setPullRefreshEnabled(false);
        mXRecyclerView.setLoadingMoreEnabled(false);
        mXRecyclerView.setEmptyView(view.findViewById(R.id.listview_tip_root));
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mGeneralAdapter = new GeneralAdapter(mPoiInfoBeans, mOnItemClickListener);
        mXRecyclerView.setAdapter(mGeneralAdapter);
        return view;
    }

    @Override
    protected void initListener(View view) {
        // mTextWatcher is a field initializer, so it is already set here even though it is
        // declared further down.
        mAddr.addTextChangedListener(mTextWatcher);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field sends no request, so clearing the text leaves the last results on
            // screen.
            if (s.length() > 0) {
                // Each edit sends a new search with the position's name and the typed text;
                // nothing here delays or cancels earlier requests, so one request goes out per
                // change.
                mOnPositionListener.getPresenter().getPoiInfos(mOnPositionListener.getPosition().getName(), s.toString());
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement OnPositionListener fails here at attach time, with a
            // message naming its class.
            mOnPositionListener = (OnPositionListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.getClass().getName() + " must implements OnPositionListener");
        }
    }

    @Override
    public void onShow(int index) {
        // 地址
        if (index == PositionActivity.INDEX_ADDR) {
            mCity.setText(mOnPositionListener.getPosition().getName());
            // Shows the current name in the header and starts a search with a fixed keyword, so
            // the list has content before the user types.
            mOnPositionListener.getPresenter().getPoiInfos(mOnPositionListener.getPosition().getName(), "建筑");
        }
    }

    @Override
    public void refresh(List<PoiInfoBean> entitys) {
        // Cleared and refilled rather than replaced, so the field keeps pointing at the same list
        // that was passed to the adapter.
        mPoiInfoBeans.clear();
        for (PoiInfoBean entity : entitys) {
            mPoiInfoBeans.add(entity);
        }
        // One notify after the whole copy; an empty entitys leaves the list empty.
        mGeneralAdapter.notifyDataSetChanged();
    }
}
