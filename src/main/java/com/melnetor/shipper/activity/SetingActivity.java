/*
 * Runs a settings screen with a sound toggle and a cache-clear action, backed by a presenter that
 * sends current values back through showSound and showCache. Tapping the sound row flips the
 * checkbox, and each checked-state change goes to the presenter's setSound. Tapping the clear row
 * asks the presenter to clear the cache. A refresh is requested in onCreate, and the presenter is
 * released in onDestroy.
 */
package com.melnetor.shipper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valrerel.framework.base.BaseActivity;
import com.melnetor.shipper.R;
import com.melnetor.shipper.mvp.SetingContract;
import com.melnetor.shipper.mvp.impl.SetingPresenterImpl;

public class SetingActivity extends BaseActivity implements SetingContract.SetingView {

    private String TAG = "SetingActivity";
    private TextView mCache;
    private CheckBox mSound;
    private SetingContract.SetingPresenter mSetingPresenter = new SetingPresenterImpl(this);
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton
            .OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // This fires for both row taps and direct checkbox taps, so setSound is the one place
            // the setting is written.
            mSetingPresenter.setSound(isChecked);
        }
    };
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_seting_sound:
                    // Toggling the checkbox here reaches the presenter through the checked-change
                    // listener rather than by a direct call.
                    mSound.setChecked(!mSound.isChecked());
                    break;
                case R.id.activity_seting_clear:
                    mSetingPresenter.clearCache();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seting);
        mSetingPresenter.refresh();
    }

    @Override
    protected void initView() {
        mSound = (CheckBox) findViewById(R.id.activity_seting_checkbox);
        mCache = (TextView) findViewById(R.id.activity_seting_clear_text);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_seting_sound).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_seting_clear).setOnClickListener(mOnClickListener);
        mSound.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSetingPresenter.onDestroy();
    }

    @Override
    public void showSound(boolean silence) {
        // CompoundButton only notifies its listener when the state actually changes. Once
        // initListener has attached it, a differing value here also calls setSound with that
        // value.
        mSound.setChecked(silence);
    }

    @Override
    public void showCache(long size) {
        String sizeText;
        // The comparisons are strict: 1,572,864 bytes gives 1.50MB, 2048 gives 2.00KB, and exactly
        // 1024 stays as 1024B.
        if (size > 1024 * 1024) {
            // String.format uses the default locale, so the decimal separator can differ between
            // devices.
            sizeText = String.format("%.2fMB", size / (1024 * 1024.0));
        } else if (size > 1024) {
            sizeText = String.format("%.2fKB", size / 1024.0);
        } else {
            sizeText = String.format("%dB", size);
        }
        mCache.setText(String.format("缓存 %s", sizeText));
    }
}
