// Stand-in for ShareSDK's entry point: nothing to initialise.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
