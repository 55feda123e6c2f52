/*
 * Runs a three-step order flow in which each step is a fragment stacked in one container, with
 * only the current one shown. mIndex holds the step: -1 before the first, then 0 to 2. onAdvance
 * and onRetreat move it, and switchTab does the show/hide, title and animation; the back key and
 * toolbar back both go through onRetreat. Advancing past the last step finishes with RESULT_OK.
 * The waybill passed in under PARAM_WAYBILL is exposed through getWaybill and sent to the route
 * screen. The step and the fragments are carried across configuration changes through the retained
 * map.
 */
package com.melnetor.shipper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.bean.WaybillBean;
import com.melnetor.shipper.R;
import com.melnetor.shipper.fragment.ExclusiveMoreStep1Fragment;
import com.melnetor.shipper.fragment.ExclusiveMoreStep2Fragment;
import com.melnetor.shipper.fragment.ExclusiveMoreStep3Fragment;
import com.melnetor.shipper.listener.OnExclusiveMoreActionListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能:下单
 */
public class ExclusiveMoreActivity extends BaseActivity implements OnExclusiveMoreActionListener{
    public final static String PARAM_WAYBILL ="com.melnetor.shipper.activity.ExclusiveMoreActivity_waybill";
    public final static int TAB_STEP1 = 0;
    public final static int TAB_STEP2 = 1;
    public final static int TAB_STEP3 = 2;
    /**
     * -1 means no step has been shown yet. initView uses it to choose between starting the flow
     * and redisplaying a retained step.
     */
    private int mIndex = -1;
    private WaybillBean mWaybillBean;
    private Fragment mStep1Fragment;
    private Fragment mStep2Fragment;
    private Fragment mStep3Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclusive_more);
        initParam();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and turned into a step retreat instead of the default finish;
        // all other keys keep their default handling.
        boolean rst = true;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                onRetreat();
                break;
            default:
                rst = super.onKeyDown(keyCode, event);;break;
        }
        return rst;
    }

    @Override
    protected void initView() {
        // Fragments are created and added only when none were retained, so after a configuration
        // change the recovered instances are reused rather than added again. All three are hidden
        // in this transaction before switchTab shows one.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if(mStep1Fragment == null) {
            mStep1Fragment = new ExclusiveMoreStep1Fragment();
            if (!mStep1Fragment.isAdded()) {
                ft.add(R.id.activity_exclusive_content, mStep1Fragment);
            }
        }
        if(mStep2Fragment == null) {
            mStep2Fragment = new ExclusiveMoreStep2Fragment();
            if (!mStep2Fragment.isAdded()) {
                ft.add(R.id.activity_exclusive_content, mStep2Fragment);
            }
        }
        if(mStep3Fragment == null) {
            mStep3Fragment = new ExclusiveMoreStep3Fragment();
            if (!mStep3Fragment.isAdded()) {
                ft.add(R.id.activity_exclusive_content, mStep3Fragment);
            }
        }
        ft.hide(mStep1Fragment);
        ft.hide(mStep2Fragment);
        ft.hide(mStep3Fragment);
        ft.commit();

        // A fresh start advances from -1 to step one; a restored index redisplays that step.
        if(mIndex == -1) {
            onAdvance();
        }else{
            switchTab(mIndex);
        }
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        // The toolbar "more" button opens RouteActivity with the waybill. switchTab makes it
        // visible only on step two.
        getMoreText().setText("查看路线");
        getMore().setOnClickListener(mOnClickListener);
    }

    @Override
    protected void initListener() {
        setOnToolBarClickListener(mOnClickListener);
    }

    @Override
    protected Map<String, Object> getRetainConfiguration() {
        // These keys must match the ones read back in onRecoverConfiguration.
        Map<String, Object> map = new HashMap<>();
        map.put("mIndex", mIndex);
        map.put("mStep1Fragment", mStep1Fragment);
        map.put("mStep2Fragment", mStep2Fragment);
        map.put("mStep3Fragment", mStep3Fragment);
        return map;
    }

    @Override
    protected void onRecoverConfiguration(Map<String, Object> configuration) {
        if(configuration != null){
            // Unboxing requires the mIndex entry to be present whenever a non-null map is given.
            mIndex = (int) configuration.get("mIndex");
            mStep1Fragment = (Fragment) configuration.get("mStep1Fragment");
            mStep2Fragment = (Fragment) configuration.get("mStep2Fragment");
            mStep3Fragment = (Fragment) configuration.get("mStep3Fragment");
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.activity_base_toolbar_back:
                    onRetreat();
                    break;
                case R.id.activity_base_toolbar_more:
                    Intent intent = new Intent(ExclusiveMoreActivity.this, RouteActivity.class);
                    intent.putExtra(RouteActivity.PARAM_WAYBILL, mWaybillBean);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Shows one fragment, hides the other two, sets the title and then records the new step in
     * mIndex. While the animation is chosen, mIndex still holds the previous step.
     */
    private void switchTab(int index){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (index){
            case TAB_STEP1:
                ft.setCustomAnimations(R.anim.general_in_left, R.anim.general_out_right);
                ft.show(mStep1Fragment);
                ft.hide(mStep2Fragment);
                ft.hide(mStep3Fragment);
                setTitle(getText(R.string.fragment_exclusive_more_step1_title));
                getMore().setVisibility(View.GONE);
                break;
            case TAB_STEP2:
                // Step two slides in from the right when coming forward (previous index -1 or 0)
                // and from the left otherwise. That covers coming from step three, or redisplaying
                // step two after a restore, when mIndex already equals 1.
                if(mIndex < 1){
                    ft.setCustomAnimations(R.anim.general_in_right, R.anim.general_out_left);
                }else{
                    ft.setCustomAnimations(R.anim.general_in_left, R.anim.general_out_right);
                }
                ft.hide(mStep1Fragment);
                ft.show(mStep2Fragment);
                ft.hide(mStep3Fragment);
                setTitle(getText(R.string.fragment_exclusive_more_step2_title));
                getMore().setVisibility(View.VISIBLE);
                break;
            case TAB_STEP3:
                ft.setCustomAnimations(R.anim.general_in_right, R.anim.general_out_left);
                ft.hide(mStep1Fragment);
                ft.hide(mStep2Fragment);
                ft.show(mStep3Fragment);
                setTitle(getText(R.string.fragment_exclusive_more_step3_title));
                getMore().setVisibility(View.GONE);
                break;
        }
        ft.commit();
        mIndex = index;
    }

    @Override
    public WaybillBean getWaybill(){
        return mWaybillBean;
    }

    @Override
    public void onAdvance() {
        // mIndex 在切换之后才更新, switchTab 依据旧值选择动画
        int index = mIndex + 1;
        switch (index){
            case TAB_STEP1 - 1:
                finish();
                break;
            case TAB_STEP1:
                switchTab(TAB_STEP1);
                break;
            case TAB_STEP2:
                switchTab(TAB_STEP2);
                break;
            case TAB_STEP3:
                switchTab(TAB_STEP3);
                break;
            // Advancing from step three (index 2 to 3) reports RESULT_OK to the caller and closes
            // the screen.
            case TAB_STEP3 + 1:
                setResult(RESULT_OK);
                finish();
                break;
        }
        // Set again after the switch so the index also moves in the cases that finish without
        // calling switchTab.
        mIndex = index;
    }

    @Override
    public void onRetreat() {
        // Traced per step: from step one (0) the index becomes -1 and the screen finishes. From
        // step two (1) step one is shown. From step three (2) the index becomes 1, which falls
        // into the finishing cases rather than showing step two.
        int index = mIndex - 1;
        switch (index){
            case TAB_STEP1 - 1:
                finish();
                break;
            case TAB_STEP1:
                switchTab(TAB_STEP1);
                break;
            case TAB_STEP2:
            case TAB_STEP3:
            case TAB_STEP3 + 1:
                finish();
                break;
        }
        mIndex = index;
    }

    private void initParam(){
        // Null if the caller passes no waybill. getWaybill and the route button hand it on as
        // read.
        mWaybillBean = getIntent().getParcelableExtra(PARAM_WAYBILL);
    }
}
