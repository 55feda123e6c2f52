/*
 * Static readers for device and app details. Build strings come from android.os.Build; the app's
 * own version and label come from the PackageManager. The two version getters share
 * getPackageInfo, which returns null when the lookup fails, and they turn that into 0 or an empty
 * string so callers get no null.
 */
package com.valrerel.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 设备与应用信息
 */
public class DeviceUtils {

    /**
     * 设备型号, 例如 "Xiaomi MI 6"
     */
    public static String getDeviceName() {
        // Manufacturer and model joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * 系统名称
     */
    public static String getOSName() {
        return "Android";
    }

    /**
     * 系统版本, 例如 "8.0.0"
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 应用版本号, 读取失败时为 0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 应用版本名, 读取失败时为空字符串
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 是否为小米的 MIUI 系统
     */
    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 应用名称 (清单中 application 的 label)
     */
    public static String getApplicationName(Context context) {
        // loadLabel falls back to the package name when the manifest sets no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Null is turned into the callers' defaults: 0 for the version code and "" for the
            // name.
            return null;
        }
    }
}
