/*
 * Holds one application's package name, icon Drawable and display name, with chainable setters,
 * and reports its kind as TYPE_SYSTEM_APP through getBeanType.
 */
package com.valrerel.framework.bean;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.valrerel.framework.base.BaseBean;

/**
 * 应用APP的信息
 * 获取该应用的程序名、图标、包名
 */
@SuppressLint("ParcelCreator")
public class AppInfoBean extends BaseBean {
    private String packagename;//该应用程序的包名
    /**
     * Stored as a live Drawable object, not as a resource id or a path.
     */
    private Drawable icon;//该应用程序的图标
    private String appname;//该应用程序的名字

    public String getPackagename() {
        return packagename;
    }

    public AppInfoBean setPackagename(String packagename) {
        this.packagename = packagename;
        return this;
    }

    public Drawable getIcon() {
        return icon;
    }

    public AppInfoBean setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public String getAppname() {
        return appname;
    }

    public AppInfoBean setAppname(String appname) {
        this.appname = appname;
        return this;
    }

    @Override
    public int getBeanType() {
        // Returned regardless of field values, so every instance reports the same type.
        return TYPE_SYSTEM_APP;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
