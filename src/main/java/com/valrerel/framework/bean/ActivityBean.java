/*
 * Carries an Activity together with a boolean add flag; both setters return this, so they can be
 * chained after the constructor.
 */
package com.valrerel.framework.bean;

import android.app.Activity;

public class ActivityBean {
    private boolean add;
    private Activity activity;

    public ActivityBean(boolean add, Activity activity) {
        this.add = add;
        this.activity = activity;
    }

    public boolean isAdd() {
        return add;
    }

    public ActivityBean setAdd(boolean add) {
        this.add = add;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    public ActivityBean setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }
}
