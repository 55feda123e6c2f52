/*
 * Runs a multi-step location picker. One fragment lists provinces or cities, one lists detailed
 * addresses and one shows a map; all three sit in the same container and are toggled with show and
 * hide. The MODEL_* bit flags in the PARAM_TYPE extra, read once by initParam, choose the first
 * step. onSelected moves forward, and onBack or the back key moves backward; both go through
 * onSwitch, which records the step in mIndex. The chosen place is kept in mPositionBean and
 * exposed through the OnPositionListener getters and setter. onFinish returns it as PARAM_RESULT
 * with RESULT_OK. The step, mode, fragments and bean are handed to BaseActivity through
 * getRetainConfiguration and come back through onRecoverConfiguration.
 */
package com.valrerel.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.valrerel.framework.R;
import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.fragment.PositionAddrFragment;
import com.valrerel.framework.fragment.PositionCityFragment;
import com.valrerel.framework.fragment.PositionMapFragment;
import com.valrerel.framework.listener.OnPositionListener;
import com.valrerel.framework.mvp.PositionContract;
import com.valrerel.framework.mvp.impl.PositionPresenterImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 位置选择窗口
 * <p>需要参数：PARAM_TYPE
 * <p>返回参数：PARAM_RESULT
 */

public class PositionActivity extends BaseActivity implements OnPositionListener{
    /*模式-仅国家列表*/
    public static final int MODEL_TYPE_COUNTRY = 0x0020;
    /*模式-仅城市列表*/
    public static final int MODEL_TYPE_CITY = 0x0040;
    /*模式-显示城市所有数据*/
    public static final int MODEL_SHOW_CITY_ALL = 0x0080;
    /*模式-显示城市数据*/
    public static final int MODEL_SHOW_CITY = 0x0100;
    /*模式-显示详细地址*/
    public static final int MODEL_SHOW_ADDR = 0x0200;

    /*参数-选择模式*/
    public static final String PARAM_TYPE = "com.valrerel.framework.activity.PositionActivity_type";
    /*参数-所在城市code*/
    public static final String PARAM_CODE = "com.valrerel.framework.activity.PositionActivity_code";
    /*返回参数*/
    public static final String PARAM_RESULT = "com.valrerel.framework.activity.PositionActivity_result";

    /**
     * Step indices stored in mIndex and passed to onSwitch. INDEX_PROVINCE and INDEX_CITY both
     * show the city fragment, which is told through OnShowListener which of the two lists to show.
     */
    public static final int INDEX_PROVINCE = 0;
    public static final int INDEX_CITY = 1;
    public static final int INDEX_ADDR = 2;
    public static final int INDEX_MAP = 3;

    private String TAG = "PositionActivity";
    /**
     * Stays -1 until the first onSwitch, so before then onBack, onSelected and the toolbar button
     * match no case and do nothing.
     */
    private int mIndex = -1;//当前窗口
    /**
     * Bit set of MODEL_* flags. For example, MODEL_SHOW_CITY | MODEL_TYPE_COUNTRY |
     * MODEL_SHOW_ADDR = 0x0320 starts on the province list and later continues to addresses.
     */
    private int mModel;//当前模式
    private Fragment mCityFragment;
    private Fragment mAddrFragment;
    private Fragment mMapFragment;
    private PositionContract.PositionPresenter mPositionPresenter;
    private PositionBean mPositionBean;

    /**
     * The toolbar "more" button acts only on the address step, where it opens the map, and on the
     * map step, where it returns the result.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.activity_base_toolbar_back) {
                onBack();
            } else if (id == R.id.activity_base_toolbar_more) {
                switch (mIndex){
                    case INDEX_ADDR:
                        onSwitch(INDEX_MAP);
                        break;
                    case INDEX_MAP:
                        onFinish();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * onSwitch casts each of the three fragments to this interface and passes it the step being
     * shown, so every fragment used here must implement it.
     */
    public interface OnShowListener{
        void onShow(int index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position);
        // The presenter receives the three fragment fields, cast to their view contracts, as the
        // views it works with.
        mPositionPresenter = new PositionPresenterImpl((PositionContract.PositionCityView) mCityFragment,
                (PositionContract.PositionAddrView) mAddrFragment,
                (PositionContract.PositionMapView) mMapFragment);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, but initParam only acts while mPositionBean is null, so a restart
        // or restored state keeps the current step.
        initParam();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always goes through onBack and is consumed, even when onBack matches no
        // step.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBack();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPositionPresenter.onDestroy();
    }

    /*恢复Activity的数据*/
    @SuppressWarnings("unchecked")
    @Override
    protected void onRecoverConfiguration(Map<String, Object> data) {
        if(data != null){
            // Keys must match those written in getRetainConfiguration. mIndex and mModel are
            // unboxed, so both entries must be present in the map.
            mIndex = (int) data.get("mIndex");
            mCityFragment = (Fragment) data.get("mCityFragment");
            mAddrFragment = (Fragment) data.get("mAddrFragment");
            mMapFragment = (Fragment) data.get("mMapFragment");
            mModel = (int) data.get("mModel");
            mPositionBean = (PositionBean) data.get("mPositionBean");
        }
    }

    /*Activity被销毁，保存数据*/
    @Override
    protected Map<String, Object> getRetainConfiguration() {
        // The fragment instances themselves are stored, so that initView reuses them instead of
        // creating new ones.
        Map<String, Object> configuration = new HashMap<String, Object>();
        configuration.put("mIndex",mIndex);
        configuration.put("mCityFragment",mCityFragment);
        configuration.put("mAddrFragment",mAddrFragment);
        configuration.put("mMapFragment",mMapFragment);
        configuration.put("mModel",mModel);
        configuration.put("mPositionBean",mPositionBean);
        return configuration;
    }

    @Override
    protected void initView() {
        // Each fragment is created and added only while its field is null, so restored fragments
        // are reused. All three are then hidden until onSwitch shows one of them.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (mCityFragment == null) {
            mCityFragment = new PositionCityFragment();
            if (!mCityFragment.isAdded()) {
                transaction.add(R.id.activity_position_content, mCityFragment);
            }
        }
        if (mAddrFragment == null) {
            mAddrFragment = new PositionAddrFragment();
            if (!mAddrFragment.isAdded()) {
                transaction.add(R.id.activity_position_content, mAddrFragment);
            }
        }
        if (mMapFragment == null) {
            mMapFragment = new PositionMapFragment();
            if (!mMapFragment.isAdded()) {
                transaction.add(R.id.activity_position_content, mMapFragment);
            }
        }
        transaction.hide(mCityFragment);
        transaction.hide(mAddrFragment);
        transaction.hide(mMapFragment);
        transaction.commit();
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        setOnToolBarClickListener(mOnClickListener);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public int getModel() {
        return mModel;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public PositionBean getPosition() {
        return mPositionBean;
    }

    @Override
    public void setPosition(PositionBean bean) {
        mPositionBean = bean;
    }

    @Override
    public PositionContract.PositionPresenter getPresenter() {
        return mPositionPresenter;
    }

    @Override
    public void onSelected() {
        switch (mIndex) {
            case INDEX_PROVINCE:
                // These four codes skip the city step. They either finish or, when MODEL_SHOW_ADDR
                // is set, open the address step.
                switch (mPositionBean.getCode()){
                    case 110000://北京
                    case 120000://天津
                    case 310000://上海
                    case 500000://重庆
                        if ((mModel & MODEL_SHOW_ADDR) == 0) {
                            onFinish();
                        } else {
                            onSwitch(INDEX_ADDR);
                        }
                        break;
                    default:
                        // A bean type of -1 ends the pick at province level; any other type opens
                        // the city list.
                        if (mPositionBean.getType() == -1) {
                            onFinish();
                        } else {
                            onSwitch(INDEX_CITY);
                        }
                        break;
                }
                break;
            case INDEX_CITY:
                // Finishes here unless MODEL_SHOW_ADDR is set. For example, mode 0x0140
                // (MODEL_SHOW_CITY | MODEL_TYPE_CITY) returns the chosen city.
                if ((mModel & MODEL_SHOW_ADDR) == 0) {
                    onFinish();
                } else {
                    onSwitch(INDEX_ADDR);
                }
                break;
            case INDEX_ADDR:
                onFinish();
                break;
            case INDEX_MAP:
                onFinish();
                break;
        }
    }

    /**
     * Validates the mode and picks the first step. Any invalid combination throws
     * ExceptionInInitializerError out of onStart.
     */
    private void initParam() {
        if(mPositionBean == null){
            mPositionBean = new PositionBean();
            Intent intent = getIntent();
            mModel = intent.getIntExtra(PARAM_TYPE, 0);
            // A missing PARAM_TYPE extra reads as 0 and is rejected.
            if(mModel == 0){
                throw new ExceptionInInitializerError("Type is error, it's cannot be empty");
            }
            // With MODEL_SHOW_CITY, exactly one of MODEL_TYPE_CITY or MODEL_TYPE_COUNTRY must be
            // set. MODEL_SHOW_ADDR is then checked only later, in onSelected.
            if((mModel & MODEL_SHOW_CITY) != 0){
                if(((mModel & MODEL_TYPE_CITY) != 0) && ((mModel & MODEL_TYPE_COUNTRY) != 0)){
                    throw new ExceptionInInitializerError("Type is error, don't need MODEL_TYPE_CITY|MODEL_TYPE_COUNTRY");
                }else if((mModel & MODEL_TYPE_CITY) != 0){
                    onSwitch(INDEX_CITY);
                }else if((mModel & MODEL_TYPE_COUNTRY) != 0){
                    onSwitch(INDEX_PROVINCE);
                }else{
                    throw new ExceptionInInitializerError("Type is error, need MODEL_TYPE_CITY or MODEL_TYPE_COUNTRY");
                }
            }else if((mModel & MODEL_SHOW_ADDR) != 0){
                // Address-only mode needs a non-zero PARAM_CODE. The presenter resolves that code
                // to a city bean, and the picker opens directly on the address step.
                int code = intent.getIntExtra(PARAM_CODE, 0);
                if(code == 0){
                    throw new ExceptionInInitializerError("Don't show the city, code cannot be empty");
                }
                mPositionBean = mPositionPresenter.getCity(code);
                if(mPositionBean == null){
                    throw new ExceptionInInitializerError("Don't get bean");
                }
                onSwitch(INDEX_ADDR);
            }else{
                throw new ExceptionInInitializerError("Type is error, need MODEL_SHOW_CITY or MODEL_SHOW_ADDR or MODEL_SHOW_CITY | MODEL_SHOW_ADDR");
            }
        }
    }

    /**
     * Steps back along the path the mode allows. On the first step it calls finish without
     * setResult, so the caller gets RESULT_CANCELED.
     */
    private void onBack(){
        switch (mIndex) {
            case INDEX_PROVINCE:
                finish();
                break;
            case INDEX_CITY:
                if ((mModel & MODEL_TYPE_CITY) == 0) {
                    onSwitch(INDEX_PROVINCE);
                } else {
                    finish();
                }
                break;
            case INDEX_ADDR:
                // From the address step, goes back to the city list whenever MODEL_SHOW_CITY is
                // set.
                if ((mModel & MODEL_SHOW_CITY) == 0) {
                    finish();
                } else {
                    onSwitch(INDEX_CITY);
                }
                break;
            case INDEX_MAP:
                onSwitch(INDEX_ADDR);
                break;
        }
    }

    /**
     * Sets mIndex first, then shows the step's fragment and hides the other two. For the address
     * and map steps it also relabels the toolbar button. The shown fragment's onShow is called
     * before the transaction commits.
     */
    private void onSwitch(int index){
        mIndex = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (index) {
            case INDEX_PROVINCE:
                transaction.show(mCityFragment);
                transaction.hide(mAddrFragment);
                transaction.hide(mMapFragment);
                ((OnShowListener)mCityFragment).onShow(INDEX_PROVINCE);
                break;
            case INDEX_CITY:
                transaction.show(mCityFragment);
                transaction.hide(mAddrFragment);
                transaction.hide(mMapFragment);
                ((OnShowListener)mCityFragment).onShow(INDEX_CITY);
                break;
            case INDEX_ADDR:
                transaction.hide(mCityFragment);
                transaction.show(mAddrFragment);
                transaction.hide(mMapFragment);
                getMoreText().setText("地图选择");
                ((OnShowListener)mAddrFragment).onShow(INDEX_ADDR);
                break;
            case INDEX_MAP:
                transaction.hide(mCityFragment);
                transaction.hide(mAddrFragment);
                transaction.show(mMapFragment);
                getMoreText().setText("确定");
                ((OnShowListener)mMapFragment).onShow(INDEX_MAP);
                break;
        }
        transaction.commit();
    }

    /**
     * putExtra only accepts PositionBean because it is Parcelable or Serializable. finish runs
     * after setResult, so the result reaches the caller.
     */
    private void onFinish(){
        Intent intent = new Intent();
        intent.putExtra(PARAM_RESULT,mPositionBean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
