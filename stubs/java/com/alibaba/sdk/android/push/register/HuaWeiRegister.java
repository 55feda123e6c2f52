// Stand-in for the Aliyun push SDK's Huawei channel register: there is no Huawei channel here.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
