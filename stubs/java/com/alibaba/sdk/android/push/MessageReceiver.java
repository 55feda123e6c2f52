// Stand-in for the Aliyun push SDK's message receiver: a push is a broadcast carrying title, summary and extras.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MessageReceiver extends BroadcastReceiver {
    /** A notification arrives. */
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    /** The user opened a notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    /** The user removed a notification. */
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    /** Optional: the extras as one JSON object string; without it every other string extra is an extra. */
    public static final String EXTRA_EXTRA_MAP = "extraMap";
    public static final String EXTRA_MESSAGE_ID = "messageId";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        if (ACTION_RECEIVE.equals(action)) {
            onNotification(context, title, summary, extrasOf(intent.getExtras()));
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            onNotificationClickedWithNoAction(context, title, summary, new JSONObject(extrasOf(intent.getExtras())).toString());
        } else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
        }
    }

    /** The extras of a push: the JSON object under EXTRA_EXTRA_MAP, else the string extras other than title, summary and message id. */
    static Map<String, String> extrasOf(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (bundle == null) {
            return map;
        }
        String json = bundle.getString(EXTRA_EXTRA_MAP);
        if (json != null) {
            try {
                JSONObject jo = new JSONObject(json);
                for (Iterator<String> keys = jo.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, jo.getString(key));
                }
            } catch (JSONException e) {
                // not a JSON object: no extras
            }
            return map;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.equals(EXTRA_TITLE) && !key.equals(EXTRA_SUMMARY) && !key.equals(EXTRA_MESSAGE_ID)) {
                map.put(key, (String) value);
            }
        }
        return map;
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }
}
