// Stand-in for the Aliyun push SDK's Xiaomi channel register: there is no Xiaomi channel here.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
