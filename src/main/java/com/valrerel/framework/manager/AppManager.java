/*
 * Routes app-wide navigation, toasts and dialogs to an open activity that is able to show them.
 * EventBus ActivityBean events keep a list of open activities in opening order, while toast and
 * dialog builders wait in queues until some open BaseActivity accepts them. Each new builder and
 * each activity-open event tries to drain both queues, giving every pending builder to the first
 * activity that accepts it. Navigation calls pass straight to the supplied AppAction.
 */
package com.valrerel.framework.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.bean.ActivityBean;
import com.valrerel.framework.custom.MessageDialogCus;
import com.valrerel.framework.custom.ToastCus;
import com.valrerel.framework.mvp.AppContract;
import com.valrerel.framework.mvp.impl.AppPresenterImpl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 生命管理器
 *
 */
public class AppManager implements AppContract.AppView {
  private Context mContext;
  private AppAction mAppAction;
  private AppContract.AppPresenter mAppPresenter;
  /**
   * Holds open activities in the order their add events arrived, so the last element is the top
   * one; only onActivityEvent changes it.
   */
  private List<Activity> mActivitys = new ArrayList<>();
  private List<ToastCus.Builder> mToastTasks = new ArrayList<>();
  private List<MessageDialogCus.Builder> mDialogTasks = new ArrayList<>();

  // 接口实现类
  public interface AppAction {

    /**
     * 定位界面
     */
    void toMain(Context context);

    /**
     * 登录界面
     */
    void toLogin(Context context);

    /**
     * 认证界面
     */
    void toAutonym(Context context);

  }

  /**
   * 构造函数
   *
   * @param context 上下文
   * @param action 接口实现类
   */
  public AppManager(Context context, AppAction action) {
    this.mContext = context;
    this.mAppAction = action;
    // The presenter gets this manager as its view, so its error toasts and dialogs come back
    // through showToast and showDialog.
    this.mAppPresenter = new AppPresenterImpl(context, this);
    // The subscriber is sticky, so registering also delivers the last posted ActivityBean right
    // away.
    EventBus.getDefault().register(this);
  }

  /**
   * 获取控制器
   *
   * @return 控制器
   */
  public AppContract.AppPresenter getAppPresenter() {
    return mAppPresenter;
  }

  /**
   * 显示定位界面
   *
   * @param context 上下文
   */
  @Override
  public void toMain(Context context) {
    mAppAction.toMain(context);
  }

  /**
   * 显示登陆界面
   *
   * @param context 上下文
   */
  @Override
  public void toLogin(Context context) {
    mAppAction.toLogin(context);
  }

  /**
   * 显示认证界面
   *
   * @param context 上下文
   */
  @Override
  public void toAutonym(Context context) {
    mAppAction.toAutonym(context);
  }

  /**
   * 显示Toast
   *
   * @param builder {@link ToastCus.Builder} 实体类
   */
  @Override
  public void showToast(ToastCus.Builder builder) {
    // The builder is queued first so that, if no activity can show it now, the next activity-open
    // event shows it.
    mToastTasks.add(builder);
    showToast();
  }

  /**
   * 显示Dialog
   *
   * @param builder {@link MessageDialogCus.Builder} 实体类
   */
  @Override
  public void showDialog(final MessageDialogCus.Builder builder) {
    // A dialog can only be built and shown on the main thread: a call from a worker thread
    // (DataOperationService) is handed there.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          showDialog(builder);
        }
      });
      return;
    }
    mDialogTasks.add(builder);
    showDialog();
  }

  /**
   * Activity 打开关闭时进入，仅供内调。
   * 打开时：
   * 1.储存打开的 Activity
   * 2.查薪Activity可否显示Toast和Dialong，显示不能显示的Toast和Dialog
   * 关闭时：
   * 1.移除关闭的Activity
   *
   * @param bean {@link ActivityBean} 实体类
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onActivityEvent(ActivityBean bean) {
    if (bean.isAdd()) {
      mActivitys.add(bean.getActivity());
      showToast();
      showDialog();
      return;
    }
    // Closing only drops the activity; pending builders stay queued for the next open event.
    mActivitys.remove(bean.getActivity());
  }

  /**
   * 获取顶部的Activity，如果Activity为空返回null。
   *
   * @return Activity
   */
  public Activity getTopActivity() {
    // The top is the most recently added activity: after A then B open, it returns B, and with
    // none open it returns null.
    return mActivitys.isEmpty() ? null : mActivitys.get(mActivitys.size() - 1);
  }

  /**
   * 获取在栈中的Activity
   *
   * @return Activitys
   */
  public List<Activity> getActivitys() {
    // Returns the live list, not a copy, so any change a caller makes changes the manager's state.
    return mActivitys;
  }

  /**
   * 查询可显示的Activity，如果有则显示Toast，否则等待Activity再次打开（Activity打开时会再次调用此方法）
   */
  private void showToast() {
    if (mActivitys.isEmpty()) {
      return;
    }
    if (mToastTasks.isEmpty()) {
      return;
    }
    top:
    for (Activity activity : mActivitys) {
      if (activity instanceof BaseActivity) {
        if (((BaseActivity) activity).canShowToast()) {
          for (ToastCus.Builder builder : mToastTasks) {
            // Builders may arrive without a context (the presenter passes null), so the chosen
            // activity is set here before building.
            builder.setContext(activity).build();
          }
          // The queue is cleared only after a flush; if no activity accepts, the whole queue waits
          // for a later call.
          mToastTasks.clear();
          break top;
        }
      }
    }
  }

  /**
   * 查询可显示的Activity，如果有则显示Dialog，否则等待Activity再次打开（Activity打开时会再次调用此方法）
   */
  private void showDialog() {
    if (mActivitys.isEmpty()) {
      return;
    }
    if (mDialogTasks.isEmpty()) {
      return;
    }
    top:
    for (Activity activity : mActivitys) {
      if (activity instanceof BaseActivity) {
        if (((BaseActivity) activity).canShowDialog()) {
          for (MessageDialogCus.Builder builder : mDialogTasks) {
            builder.setContext(activity).build().show();
          }
          mDialogTasks.clear();
          break top;
        }
      }
    }
  }

}
