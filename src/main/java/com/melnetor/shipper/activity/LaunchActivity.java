/*
 * Splash screen: onCreate queues message 0 with a 2500 ms delay. When it arrives, the handler
 * opens MainActivity if the app presenter's checkGuide() returns true and GuideActivity otherwise,
 * then finishes itself so Back cannot return here. onDestroy drops the pending message, so leaving
 * before the delay ends opens neither screen.
 */
package com.melnetor.shipper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valrerel.framework.base.BaseActivity;
import com.melnetor.shipper.ApplicationEx;
import com.melnetor.shipper.R;

public class LaunchActivity extends BaseActivity {
    private String TAG=LaunchActivity.class.getSimpleName();
    /**
     * Built with no looper argument during field initialisation, so it handles messages on the
     * activity's thread. Only what == 0 is handled, matching the message that initThread queues.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case  0:
                    if(ApplicationEx.getAppPresenter().checkGuide()){
                        startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                    }else {
                        startActivity(new Intent(LaunchActivity.this, GuideActivity.class));
                    }
                    LaunchActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        initThread();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initToolBar() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(0);
    }

    @Override
    public boolean canShowDialog() {
        return false;
    }

    private void initThread(){
        // The 2500 ms delay is the whole time the splash stays visible.
        mHandler.sendEmptyMessageDelayed(0,2500);
    }
}
