// Stand-in for the Aliyun push SDK's cloud channel: registration always succeeds with a device id stable per app.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class CloudPushService {
    private volatile String deviceId;

    /** The id is derived from the package name; the callback is posted to the main looper. */
    public void register(Context context, final CommonCallback callback) {
        deviceId = UUID.nameUUIDFromBytes(context.getPackageName().getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("success");
            }
        });
    }

    /** Null until registered. */
    public String getDeviceId() {
        return deviceId;
    }
}
