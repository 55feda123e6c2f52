/*
 * Shows the customer service number, and a tap on the call button opens the phone dialer with that
 * number filled in.
 */
package com.melnetor.shipper.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrerel.framework.base.BaseActivity;
import com.melnetor.shipper.R;

/**
 * 客服界面: 显示客服电话并可拨打
 */
public class ServiceActivity extends BaseActivity {

    private String TAG = "ServiceActivity";

    /**
     * Its displayed text is the number that gets dialed. Nothing in this class sets it.
     */
    private TextView mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
    }

    @Override
    protected void initView() {
        mPhone = (TextView) findViewById(R.id.activity_service_phone);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        setTitle(R.string.activity_service_title);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_service_call).setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_service_call:
                    // ACTION_DIAL only fills the number in the dialer, so no call permission is
                    // needed.
                    Uri uri = Uri.parse("tel:" + mPhone.getText().toString());
                    startActivity(new Intent(Intent.ACTION_DIAL, uri));
                    break;
            }
        }
    };
}
