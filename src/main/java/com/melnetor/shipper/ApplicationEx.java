/*
 * Supplies the framework's AppManager with this app's navigation actions. The main and login
 * actions each open their activity through one shared start helper. The authentication action does
 * nothing. The helper adds the new-task flag when the caller is not an Activity.
 */
package com.melnetor.shipper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valrerel.framework.base.BaseApplication;
import com.valrerel.framework.manager.AppManager;
import com.melnetor.shipper.activity.LoginActivity;
import com.melnetor.shipper.activity.MainActivity;

/**
 * 货主端 Application: 提供框架跳转的界面
 */
public class ApplicationEx extends BaseApplication {

    @Override
    protected AppManager.AppAction getAppAction() {
        return mAppAction;
    }

    /**
     * Built once per application instance, and the same object is returned by every getAppAction
     * call.
     */
    private AppManager.AppAction mAppAction = new AppManager.AppAction() {
        @Override
        public void toMain(Context context) {
            start(context, MainActivity.class);
        }

        @Override
        public void toLogin(Context context) {
            start(context, LoginActivity.class);
        }

        @Override
        public void toAutonym(Context context) {
            // 货主端没有认证界面, 无处可跳转
        }
    };

    private static void start(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // A context that is not an Activity needs a new task to start one.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
