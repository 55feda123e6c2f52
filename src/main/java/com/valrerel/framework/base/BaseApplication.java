/*
 * Sets up the whole process. onCreate initializes the share, map, crash-report, assets, database
 * and HTTP modules, hooks request checks into the shared HttpClient, installs Picasso, then
 * registers with the cloud push service. It keeps static references to the application context,
 * AppManager and BadgeManager, reachable through static getters once onCreate has run; before that
 * they are null. The hooks add a ticket header, plus time and sign parameters, to requests aimed
 * at the API home URL.
 */
package com.valrerel.framework.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.baidu.mapapi.SDKInitializer;
import com.valrerel.framework.api.ApiUrl;
import com.valrerel.framework.api.TypeCode;
import com.valrerel.framework.db.DatabaseHelper;
import com.valrerel.framework.manager.AppManager;
import com.valrerel.framework.manager.BadgeManager;
import com.valrerel.framework.mvp.AppContract;
import com.valrerel.framework.mvp.BadgeContract;
import com.valrerel.framework.mvp.model.impl.BaiduModelImpl;
import com.valrerel.framework.network.HttpClient;
import com.valrerel.framework.network.ImageDownloader;
import com.valrerel.framework.utils.AssetsUtils;
import com.valrerel.framework.utils.DeviceUtils;
import com.valrerel.framework.utils.EncryptUtils;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Date;
import java.util.Map;

import okhttp3.Request;

public abstract class BaseApplication extends Application {

    private static String TAG = "BaseApplication";

    private static Context mContext;

    private static AppManager mAppManager;
    private static BadgeManager mBadgeManager;

    protected abstract AppManager.AppAction getAppAction();

    @Override
    public void onCreate() {
        super.onCreate();

        initModule();

        initCloudChannel();
    }

    /*************************************************************
     * --------------------Get Base Feature----------------------
     ************************************************************/
    public static int getAppType() {
        // Maps the installed package name to one of two TypeCode values and returns -1 for any
        // other package. Relies on getContext, so it is valid only after initModule.
        String packageName = getContext().getPackageName();
        if (packageName.equals("com.melnetor.shipper")) return TypeCode.SYSTEM_APP_SHIPPER.codeOf();
        else if (packageName.equals("com.melnetor.owner")) return TypeCode.SYSTEM_APP_OWNER.codeOf();
        else return -1;
    }

    public static Context getContext() {
        return mContext;
    }

    public static AppManager getAppManager() {

        return mAppManager;
    }

    public static BadgeManager getBadgeManager() {

        return mBadgeManager;
    }

    /**
     * Valid only after onCreate has built the AppManager.
     */
    public static AppContract.AppPresenter getAppPresenter() {

        return getAppManager().getAppPresenter();
    }

    public static BadgeContract.BadgePresenter getBadgePresenter() {

        return getBadgeManager().getBadgePresenter();
    }


    /**************************************************************************
     * --------------------------Init Modules---------------------------------
     *************************************************************************/
    private void initModule() {

        /*
        * init share module.
        * */
        ShareSDK.initSDK(this);
        /*
         * init map module;
         * */
        SDKInitializer.initialize(this);
        /*
        * init crash report.
        * */
        CrashReport.initCrashReport(this);
        /*
        * init assets utils. 初始化Assets
        * */
        AssetsUtils.initialize(this);
        /*
        * init database.
        * */
        DatabaseHelper.initialize(this);
        /*
        * init baidu model
        * */
        BaiduModelImpl.initialize(this);
        /*
        * init http client;
        * */
        HttpClient.initialize(this, ApiUrl.URL_API_HOME);
        // Listeners are attached right after the client is created, so every later request passes
        // through them.
        HttpClient.getInstance().setOnCheckHeadersListener(mOnCheckHeadersListener);
        HttpClient.getInstance().setOnCheckParamsListener(mOnCheckParamsListener);
        /*
        * init picasso;
        * */
        Picasso picasso = new Picasso.Builder(this)
                .defaultBitmapConfig(Bitmap.Config.RGB_565)
                .downloader(new ImageDownloader(HttpClient.getInstance().getOkHttpClient()))
                .build();
        // Installed as the global instance so later Picasso calls decode RGB_565 bitmaps and load
        // through the HttpClient's OkHttp instance.
        Picasso.setSingletonInstance(picasso);
        /*
        * init context;
        * */
        mContext = this;

        /**
         * init app manager
         */
        mAppManager = new AppManager(this, getAppAction());

        /**
         * init badge manager
         */
        mBadgeManager = new BadgeManager();
    }

    /**
     * Runs for each request. Only URLs starting with ApiUrl.URL_API_HOME get the ticket header,
     * read from the AppPresenter at call time.
     */
    private HttpClient.OnCheckHeadersListener mOnCheckHeadersListener = new HttpClient.OnCheckHeadersListener() {
        @Override
        public void onCheckHeaders(Request request, Map<String, String> headers) {

            if (request.url().toString().matches(ApiUrl.URL_API_HOME + ".*")) {
                headers.put("ticket", getAppPresenter().getTicket());
            }
        }
    };

    private HttpClient.OnCheckParamsListener mOnCheckParamsListener = new HttpClient.OnCheckParamsListener() {
        @Override
        public void onCheckParams(Request request, Map<String, String> params) {

            if (request.url().toString().matches(ApiUrl.URL_API_HOME + ".*")) {
                // The time entry goes in before signing, so buildSign receives a map that already
                // holds it.
                params.put("time", String.valueOf(new Date().getTime()));
                params.put("sign", EncryptUtils.buildSign(params));
            }
        }
    };


    /**************************************************************************
     * -----------------------Init Aliyun Cloud-------------------------------
     *************************************************************************/
    private void initCloudChannel() {

        // The static context is already set here because onCreate runs initModule first.
        final Context context = getContext();

        PushServiceFactory.init(context);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Registration completes asynchronously. On success, the device id and app version name
        // are reported through the AppPresenter; failures are ignored.
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {

                getAppPresenter().pushDeviceInfo(pushService.getDeviceId(),
                        DeviceUtils.getVersionName(getContext()));
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {


            }
        });

        int type = getAppType();
        String xiaomiId = null;
        String xiaomiKey = null;
        // Picks push credentials by app type. For any other package, both stay null and are passed
        // on as is.
        if (type == TypeCode.SYSTEM_APP_SHIPPER.codeOf()) {
            xiaomiId = "MIPUSH_SHIPPER_APP_ID";
            xiaomiKey = "MIPUSH_SHIPPER_APP_KEY";
        } else if (type == TypeCode.SYSTEM_APP_OWNER.codeOf()) {
            xiaomiId = "MIPUSH_OWNER_APP_ID";
            xiaomiKey = "MIPUSH_OWNER_APP_KEY";
        }
        MiPushRegister.register(context, xiaomiId, xiaomiKey);

        HuaWeiRegister.register(context);
    }
}
