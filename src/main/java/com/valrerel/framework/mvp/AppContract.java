package com.valrerel.framework.mvp;

import android.content.Context;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.UserBean;
import com.valrerel.framework.custom.MessageDialogCus;
import com.valrerel.framework.custom.ToastCus;

/**
 * APP (Global)
 *
 */
public class AppContract {

  /**
   * APP VIEW
   *
   */
  public interface AppView  extends BaseContract.BaseView {

    /**
     * 显示定位界面
     *
     * @param context 上下文
     */
    void toMain(Context context);

    /**
     * 显示登陆界面
     *
     * @param context 上下文
     */
    void toLogin(Context context);

    /**
     * 显示认证界面
     *
     * @param context 上下文
     */
    void toAutonym(Context context);

    /**
     * 显示Toast
     *
     * @param builder {@link ToastCus.Builder} 实体类
     */
    void showToast(ToastCus.Builder builder);

    /**
     * 显示Dialog
     *
     * @param builder {@link MessageDialogCus.Builder} 实体类
     */
    void showDialog(MessageDialogCus.Builder builder);
  }

  /**
   * APP PRESENTER
   *
   */
  public interface AppPresenter extends BaseContract.BasePresenter {

    /**
     * AppPresenterImpl reads this flag from preferences; it pairs with saveGuide.
     */
    boolean checkGuide();

    /**
     * Stores the flag that checkGuide then reports.
     */
    void saveGuide();

    /**
     * 检查是否登陆
     *
     * @return 是否登陆
     */
    boolean checkLogin();

    /**
     * 登录
     *
     * @param bean 用户实体类
     */
    void login(UserBean bean);

    /**
     * 注销
     */
    void logout();

    /**
     * 使用存储的用户自动登录
     */
    void checkAutoLogin(int accessType);

    /**
     * 获取票据
     */
    String getTicket();

    /**
     * 获取用户
     */
    UserBean getUser();

    /**
     * 上传设备相关信息
     */
    void pushDeviceInfo(String deviceId, String version);

    /**
     * 上传位置相关信息
     */
    void pushLocationInfo(PositionBean position_bean);

  }

}
