/*
 * Shows the installed version name and asks a presenter whether a newer build exists. The
 * presenter answers through noUpdate or hasUpdate, which set the status text and hide or show the
 * update button. hasUpdate also stores the download URL, which a tap on the button opens in the
 * framework browser. The presenter is released in onDestroy.
 */
package com.melnetor.shipper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valrerel.framework.activity.BrowserActivity;
import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.utils.DeviceUtils;
import com.melnetor.shipper.ApplicationEx;
import com.melnetor.shipper.R;
import com.melnetor.shipper.mvp.AboutContract;
import com.melnetor.shipper.mvp.impl.AboutPresenterImpl;

import java.text.SimpleDateFormat;

/**
 * 关于我们界面: 显示版本并检查更新
 */
public class AboutActivity extends BaseActivity implements AboutContract.AboutView {

    private String TAG = "AboutActivity";

    private TextView mVersion, mUpdate;
    private Button mUpdateButton;
    /* 新版本下载地址 */
    private String mAppUrl;

    /**
     * Created with this activity as its view, so it holds a reference back to the screen until
     * onDestroy releases it.
     */
    private AboutContract.AboutPresenter mAboutPresenter = new AboutPresenterImpl(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        String version = DeviceUtils.getVersionName(this);
        // mVersion must already be bound by initView here, or this call throws a
        // NullPointerException.
        mVersion.setText(getString(R.string.activity_about_version, version));
        // The check starts at once, and its answer arrives later through noUpdate or hasUpdate.
        mAboutPresenter.checkUpdate(version, ApplicationEx.getAppType());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter so a late answer is not delivered to a destroyed screen.
        mAboutPresenter.onDestroy();
    }

    @Override
    protected void initView() {
        mVersion = (TextView) findViewById(R.id.activity_about_version);
        mUpdate = (TextView) findViewById(R.id.activity_about_update);
        mUpdateButton = (Button) findViewById(R.id.activity_about_update_button);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        setTitle(R.string.activity_about_title);
    }

    @Override
    protected void initListener() {
        mUpdateButton.setOnClickListener(mOnClickListener);
    }

    @Override
    public void noUpdate() {
        mUpdate.setText(R.string.activity_about_noupdate);
        mUpdateButton.setVisibility(View.GONE);
    }

    @Override
    public void hasUpdate(JSONObject info) {
        String msg = "发现新版本";
        msg += "\n" + info.getString("updateVersion");
        msg += "\n\n" + info.getString("tip");
        msg += "\n\n发布时间";
        // The pattern yyyy/MM/dd pads month and day to two digits. SimpleDateFormat.format throws
        // if lastModified is missing, because getDate then returns null.
        msg += "\n" + new SimpleDateFormat("yyyy/MM/dd").format(info.getDate("lastModified"));
        mUpdate.setText(msg);
        // Kept for the button's click handler. This is the only place mAppUrl is set.
        mAppUrl = info.getString("appUrl");
        mUpdateButton.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_about_update_button:
                    Intent intent = new Intent(AboutActivity.this, BrowserActivity.class);
                    // mAppUrl is set only by hasUpdate, the same call that makes this button
                    // visible.
                    intent.putExtra(BrowserActivity.PARAM_URL, mAppUrl);
                    startActivity(intent);
                    break;
            }
        }
    };
}
