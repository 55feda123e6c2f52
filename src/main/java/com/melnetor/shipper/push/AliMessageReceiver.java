/*
 * Handles Alibaba Cloud push callbacks for arriving and tapped notifications. When a notification
 * arrives, its title, summary and extras, with the extras turned into a JSON string, are packed
 * into a MessageBean and sent to DataOperationService under ACTION_PUSH; that service stores the
 * message and raises the badges. When a notification with no action of its own is tapped, the
 * extras JSON is parsed and its "type" picks the screen: 102 opens the browser, and 202 or 205
 * open the waybill screen. Any other type opens nothing.
 */
package com.melnetor.shipper.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.valrerel.framework.activity.BrowserActivity;
import com.valrerel.framework.bean.MessageBean;
import com.melnetor.shipper.activity.WaybillActivity;
import com.melnetor.shipper.service.DataOperationService;

import java.util.Map;

/**
 * 阿里云推送消息接收器
 *
 */
public class AliMessageReceiver extends MessageReceiver
{
    public static final String TAG = "AliMessageReceiver";

    /**
     * Left empty, so a removed notification leaves saved messages and badges as they are.
     */
    @Override
    public void onNotificationRemoved(Context context, String messageId) {

    }

    @Override
    public void onNotification(Context context, String title, String summary, Map<String,String> extraMap)
    {
        // 交给后台服务保存消息并更新角标
        Intent intent = new Intent(context,DataOperationService.class);
        intent.setAction(DataOperationService.ACTION_PUSH);

        // The extras map is turned into a JSON string in the bean's data so the service can parse
        // "type" back out of it. The action string also serves as the extra key, and the service
        // reads it back under that key.
        MessageBean message = new MessageBean();
        message.setTitle(title);
        message.setInfo(summary);
        message.setData(JSONObject.toJSONString(extraMap));
        intent.putExtra(DataOperationService.ACTION_PUSH, message);
        // The work runs on the IntentService worker thread, not on the receiver's thread.
        context.startService(intent);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap)
    {
        // Here the extras arrive as a JSON string rather than a map, so they are parsed directly.
        JSONObject jo = JSONObject.parseObject(extraMap);
        // getIntValue yields 0 when "type" is absent, and 0 matches no case, so the tap does
        // nothing.
        int type = jo.getIntValue("type");
        switch (type) {
            case 102: {
                Intent intent = new Intent(context, BrowserActivity.class);
                // The context here is not an Activity, so the new-task flag is needed to start an
                // activity from it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(BrowserActivity.PARAM_URL, jo.getString("url"));
                context.startActivity(intent);
                break;
            }
            case 202: {
                Intent intent = new Intent(context,WaybillActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(WaybillActivity.ACTION_PUSH);
                // 202 and 205 open the same screen and differ only in the tab index, 3 versus 5.
                intent.putExtra(WaybillActivity.PARAM_INDEX, WaybillActivity.INDEX_STEP3);
                // A missing "waybillid" reads as 0.
                intent.putExtra(WaybillActivity.PARAM_WAYBILL, jo.getLongValue("waybillid"));
                context.startActivity(intent);
                break;
            }
            case 205: {
                Intent intent = new Intent(context,WaybillActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(WaybillActivity.ACTION_PUSH);
                intent.putExtra(WaybillActivity.PARAM_INDEX, WaybillActivity.INDEX_STEP5);
                intent.putExtra(WaybillActivity.PARAM_WAYBILL, jo.getLongValue("waybillid"));
                context.startActivity(intent);
                break;
            }
        }
    }
}
