package com.melnetor.shipper.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调界面: 把结果广播给 WXBroadcastReceiver 后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /* 与 PayActivity 注册的微信 AppID 相同 */
    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    /* WXBroadcastReceiver 监听的广播 */
    public static final String ACTION_RESULT = "com.melnetor.shipper.wxapi.WXPayEntryActivity_result";

    private IWXAPI mIWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIWXAPI = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID);
        // An intent that is not from WeChat brings no response, so nothing is left to wait for.
        if (!mIWXAPI.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!mIWXAPI.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The receiver rebuilds a PayResp from these extras.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(ACTION_RESULT);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
