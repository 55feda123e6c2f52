/*
 * Works out how many pixels of content a translucent status bar covers.
 */
package com.valrerel.framework.utils;

import android.content.Context;
import android.os.Build;

/**
 * 屏幕参数
 */
public class ScreenUtils {

    /**
     * 透明状态栏时内容被状态栏覆盖的高度 (px): Android 4.4 起为状态栏高度, 更早的系统不能透明, 为 0
     */
    public static int getTransparentStatusBarHeight(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return 0;
        // Looks up the platform's own dimen by name; an id of 0 means it was not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) return context.getResources().getDimensionPixelSize(id);
        // Falls back to 25 dp, which at density 3.0 is 75 px.
        return Math.round(25 * context.getResources().getDisplayMetrics().density);
    }
}
