/*
 * Lets the user invite others by SMS or through the ShareSDK share panel. On either button's
 * click, the message text is picked from string resources by the shipper radio button, and the
 * link is always the shipper URL. The handler then sends an SMS to the number typed in the edit
 * text or opens the one-key share dialog. Both send paths read mMsg and mUrl, which are set just
 * before they run.
 */
package com.melnetor.shipper.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.utils.DeviceUtils;
import com.melnetor.shipper.R;

public class ShareActivity extends BaseActivity {
    private String TAG = "ShareActivity";
    private String mMsg;
    private String mUrl;
    private EditText mEditText;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // These are recomputed on each click, so the message follows the radio selection at
            // the moment of the tap.
            mUrl = getResources().getString(R.string.activity_share_shipper_url);
            mMsg = ((RadioButton) findViewById(R.id.activity_share_selector_shipper)).isChecked() ?
                    getResources().getString(R.string.activity_share_shipper_text) :
                    getResources().getString(R.string.activity_share_owner_text);
            switch ((v.getId())) {
                case R.id.activity_share_method1_send:
                    // Spaces around the typed number are trimmed before it goes into the smsto
                    // URI.
                    smsMsg(mEditText.getText().toString().trim());
                    break;
                case R.id.activity_share_method2_send:
                    showShare();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
    }

    @Override
    protected void initView() {
        mEditText = (EditText) findViewById(R.id.activity_share_friendnum);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_share_method1_send).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_share_method2_send).setOnClickListener(mOnClickListener);
    }


    private void smsMsg(String number) {
        Uri uri = Uri.parse("smsto:" + number);
        // ACTION_SENDTO with the sms_body extra opens a messaging app with the recipient and text
        // filled in.
        Intent i_sms = new Intent(Intent.ACTION_SENDTO, uri);
        i_sms.putExtra("sms_body", mMsg);
        try {
            startActivity(i_sms);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "找不到关联的程序,链接打开失败!", Toast.LENGTH_SHORT).show();
        }
    }

    private void showShare() {
        // The SDK is initialized on every share tap rather than once at startup.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // The title is the application name from DeviceUtils, and the same URL is used for the
        // title link, content link and site link.
        oks.setTitle(DeviceUtils.getApplicationName(this));
        oks.setTitleUrl(mUrl);
        oks.setText(mMsg);
        oks.setUrl(mUrl);
        oks.setComment("");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(mUrl);
        oks.show(this);
    }
}
