/*
 * Processes push messages one intent at a time on an IntentService worker thread. An ACTION_PUSH
 * intent carries a MessageBean whose data is JSON. Its "type" is stored as the subtype, and the
 * main type is derived from it by cutting it down to whole hundreds. Known subtypes are saved
 * through SQLMessageModel and raise badge counts through the badge presenter. Subtype 104 instead
 * logs out and shows a dialog offering to log in again, and unknown subtypes are dropped without
 * being saved. The managers and presenters come from ApplicationEx when the service instance is
 * created.
 */
package com.melnetor.shipper.service;

import android.app.IntentService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.valrerel.framework.bean.MessageBean;
import com.valrerel.framework.custom.MessageDialogCus;
import com.valrerel.framework.manager.AppManager;
import com.valrerel.framework.mvp.AppContract;
import com.valrerel.framework.mvp.BadgeContract;
import com.valrerel.framework.mvp.model.SQLMessageModel;
import com.valrerel.framework.mvp.model.impl.SQLMessageModelImpl;
import com.melnetor.shipper.ApplicationEx;

import java.util.Date;
import com.valrerel.framework.bean.BadgeBean;

/**
 * 本服务定义用于运行异步操作
 *
 */
public class DataOperationService extends IntentService {

    /**
     * Serves both as the intent action and as the key of the MessageBean extra.
     */
    public static final String ACTION_PUSH = "com.melnetor.shipper.service.DataOperationService_push";

    /* 全局策略依赖 */
    private AppManager mAppManager = ApplicationEx.getAppManager();
    /**
     * These fields are set when the instance is created, so ApplicationEx must already hold its
     * managers and presenters by then.
     */
    private SQLMessageModel mSQLMessageModel = new SQLMessageModelImpl();
    private AppContract.AppPresenter mAppPresenter = ApplicationEx.getAppPresenter();
    private BadgeContract.BadgePresenter mBadgePresenter = ApplicationEx.getBadgePresenter();

    /**
     * 必须要实现无参构造器抵消 IntentService(String name) 的影响
     */
    public DataOperationService() {
        // The name is used for the worker thread that runs onHandleIntent.
        super("DataOperationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A null intent or any other action is ignored.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_PUSH.equals(action)) {
                MessageBean message = intent.getParcelableExtra(ACTION_PUSH);
                JSONObject jo = JSONObject.parseObject(message.getData());
                int subseries = jo.getIntValue("type");
                // Integer division keeps only the hundreds: 205/100 = 2, times 100 gives 200, and
                // 104 gives 100. A missing "type" reads as 0, which gives type 0 and falls to the
                // default branch.
                message.setType(subseries / 100 * 100); // 保存主类型
                message.setSubseries(subseries); // 保存子类型
                // The time saved is when the device processes the message, and every new message
                // starts unread.
                message.setTime(new Date());
                message.setRead(MessageBean.READ_NO);
                switch (message.getSubseries()) {
                    // 102 and 103 share one badge. Each 2xx case below bumps the waybill messages' badge
                    // as well as its own.
                    case 102:
                        // The message is stored before the badge is raised, on the same worker
                        // thread.
                        mSQLMessageModel.saveMessage(message);
                        mBadgePresenter.addBadge(BadgeBean.SHIPPER_MENU_MSGBOX_SYSTEM, 1);
                        break;
                    case 103:
                        mSQLMessageModel.saveMessage(message);
                        mBadgePresenter.addBadge(BadgeBean.SHIPPER_MENU_MSGBOX_SYSTEM, 1);
                        break;
                    // 退出登录
                    case 104:
                        // Nothing is saved and no badge changes. The session is ended first, then
                        // AppManager shows the dialog.
                        mAppPresenter.logout();
                        mAppManager.showDialog(new MessageDialogCus.Builder(null)
                                        .setMessage("您的账号从别处登录,您已被迫下线.是否重新登录?")
                                        .setPositiveButton("重新登录", new MessageDialogCus.OnClickListenerEx(){
                                            @Override
                                            public void onClick(Context context, DialogInterface dialog, int which) {
                                                // OnClickListenerEx supplies the context, which is
                                                // used to route to the login screen before the
                                                // dialog closes.
                                                mAppManager.toLogin(context);
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }));
                        break;
                    case 202:
                        mSQLMessageModel.saveMessage(message);
                        mBadgePresenter.addBadge(BadgeBean.SHIPPER_MENU_STEP3, 1);
                        mBadgePresenter.addBadge(BadgeBean.SHIPPER_MENU_MSGBOX_WAYBILL, 1);
                        break;
                    case 203:
                        mSQLMessageModel.saveMessage(message);
                        mBadgePresenter.addBadge(BadgeBean.SHIPPER_MENU_STEP4, 1);
                        mBadgePresenter.addBadge(BadgeBean.SHIPPER_MENU_MSGBOX_WAYBILL, 1);
                        break;
                    case 204:
                        mSQLMessageModel.saveMessage(message);
                        mBadgePresenter.addBadge(BadgeBean.SHIPPER_MENU_STEP4, 1);
                        mBadgePresenter.addBadge(BadgeBean.SHIPPER_MENU_MSGBOX_WAYBILL, 1);
                        break;
                    case 205:
                        mSQLMessageModel.saveMessage(message);
                        mBadgePresenter.addBadge(BadgeBean.SHIPPER_MENU_STEP5, 1);
                        mBadgePresenter.addBadge(BadgeBean.SHIPPER_MENU_MSGBOX_WAYBILL, 1);
                        break;
                    case 206:
                        mSQLMessageModel.saveMessage(message);
                        // Subtype 206 raises the STEP0 badge rather than a later step.
                        mBadgePresenter.addBadge(BadgeBean.SHIPPER_MENU_STEP0, 1);
                        mBadgePresenter.addBadge(BadgeBean.SHIPPER_MENU_MSGBOX_WAYBILL, 1);
                        break;
                    // Unknown subtypes are neither stored nor badged.
                    default:
                        break;
                }
            }
        }
    }
}
