/*
 * Lets the user pick a point on a Baidu map. The point under the centre pointer becomes the shared
 * position's coordinates, and its address is filled in by reverse geocoding through the presenter.
 * onShow hides the keyboard and asks the presenter for a location, and the outcome arrives through
 * locationSucceed or locationFailure. Each camera stop restarts the pointer animation, writes a
 * placeholder address and the new centre into the position, and asks for that point's address, so
 * the placeholder stays until refresh arrives. The host, cast to OnPositionListener in onAttach,
 * owns the shared position and the presenter.
 */
package com.valrerel.framework.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.valrerel.framework.R;
import com.valrerel.framework.activity.PositionActivity;
import com.valrerel.framework.base.BaseFragment;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.listener.OnPositionListener;
import com.valrerel.framework.mvp.PositionContract;

/**
 * Map picker, shown for INDEX_MAP. The centre of the map becomes the position's coordinates and
 * address.
 */
public class PositionMapFragment extends BaseFragment implements PositionActivity.OnShowListener, PositionContract.PositionMapView {
    private View mPointer;
    private TextView mText;
    private BaiduMap mBaiduMap;
    private TextureMapView mTextureMapView;
    private AnimationSet mAnimationSet;
    private OnPositionListener mOnPositionListener;


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_position_map, container, false);
        mPointer = view.findViewById(R.id.fragment_position_map_pointer);
        mText = (TextView) view.findViewById(R.id.fragment_position_map_addr);
        mTextureMapView = (TextureMapView) view.findViewById(R.id.fragment_position_map_mapview);
        mBaiduMap = mTextureMapView.getMap();
        // AnimationSet(true) makes both loaded animations share one interpolator; the set is built
        // once and replayed by playAnimation.
        mAnimationSet = new AnimationSet(true);
        mAnimationSet.addAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.general_map_indicator_up));
        mAnimationSet.addAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.general_map_indicator_down));
        return view;
    }

    @Override
    protected void initListener(View view) {
        // mOnMapStatusChangeListener is a field initializer, so it is already set when this runs
        // after initView has created mBaiduMap.
        mBaiduMap.setOnMapStatusChangeListener(mOnMapStatusChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map view is given the fragment's pause, resume and destroy calls; the null checks
        // cover calls made before initView has run.
        if (mTextureMapView != null) {
            mTextureMapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTextureMapView != null) {
            mTextureMapView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released with the view in onDestroyView, the same lifetime in which initView created it.
        if (mTextureMapView != null) {
            mTextureMapView.onDestroy();
        }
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
        // 地图
        if (index == PositionActivity.INDEX_MAP) {
            // 收起键盘
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
            // getCurrentFocus is null when nothing has focus; without this check getWindowToken
            // would be called on null.
            if (getActivity().getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // The map is not moved here; it moves when locationSucceed or locationFailure is
            // called.
            mOnPositionListener.getPresenter().requestLocation();
        }
    }

    private BaiduMap.OnMapStatusChangeListener mOnMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Runs when a camera move ends, so a drag that stops sends one reverse geocode, not
            // one per frame.
            playAnimation();
            // Placeholder first, so if the reverse geocode never answers, the position holds the
            // new coordinates with a placeholder address instead of the old point's address.
            mOnPositionListener.getPosition().setAddr("(地址未知)");
            mOnPositionListener.getPosition().setLat(mapStatus.target.latitude);
            mOnPositionListener.getPosition().setLon(mapStatus.target.longitude);
            mOnPositionListener.getPresenter().reverseGeoCode(mapStatus.target);
        }
    };

    private void playAnimation() {
        // Clearing first lets a new stop restart the set from its beginning even if the previous
        // run has not finished.
        mPointer.clearAnimation();
        mPointer.setAnimation(mAnimationSet);
        mAnimationSet.startNow();
        // Label shows a loading text until refresh or locationSucceed replaces it.
        mText.setText("正在获取中...");
    }

    @Override
    public void refresh(PoiInfo poiInfo) {
        // Writes the same address to the label and to the shared position, replacing the
        // placeholder.
        mText.setText(poiInfo.address);
        mOnPositionListener.getPosition().setAddr(poiInfo.address);
    }

    @Override
    public void locationSucceed(PositionBean position) {
        playAnimation();
        LatLng ll = new LatLng(position.getLat(), position.getLon());
        // Zoom 14 is fixed here, while locationFailure uses the zoom already stored in the
        // position.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 14.0f));
        mOnPositionListener.getPosition().setLat(position.getLat());
        mOnPositionListener.getPosition().setLon(position.getLon());
        // The address comes with the location result, so no reverse geocode is requested here.
        mOnPositionListener.getPosition().setAddr(position.getAddr());
        mText.setText(position.getAddr());
    }

    @Override
    public void locationFailure() {
        playAnimation();
        // Falls back to the coordinates and zoom already held by the shared position, such as
        // those read from a geocode row, and then asks for that point's address.
        LatLng ll = new LatLng(mOnPositionListener.getPosition().getLat(), mOnPositionListener.getPosition().getLon());
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, mOnPositionListener.getPosition().getZoom()));
        mOnPositionListener.getPresenter().reverseGeoCode(ll);
    }
}
