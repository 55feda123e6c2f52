/*
 * Handles the opening of a notification shown through the Xiaomi system channel. It builds the
 * same MessageBean as AliMessageReceiver.onNotification and sends it to DataOperationService, so
 * messages from this channel are stored and badged the same way.
 */
package com.melnetor.shipper.push;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.MiPushSystemNotificationActivity;
import com.valrerel.framework.bean.MessageBean;
import com.melnetor.shipper.service.DataOperationService;

import java.util.Map;

public class XiaoMiPushActivity extends MiPushSystemNotificationActivity {

    public static final String TAG = "XiaoMiPushActivity";

    @Override
    protected void onMiPushSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {

        Intent intent = new Intent(this, DataOperationService.class);
        intent.setAction(DataOperationService.ACTION_PUSH);
        MessageBean message = new MessageBean();
        message.setTitle(title);
        message.setInfo(summary);
        message.setData(JSONObject.toJSONString(extraMap));
        intent.putExtra(DataOperationService.ACTION_PUSH, message);
        // The activity itself is the context that starts the service.
        startService(intent);
    }

}
