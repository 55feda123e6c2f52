/*
 * Holds the logged-in user and turns server results into messages for the user. The user is read
 * from memory first; when memory is empty, the disk copy is promoted into memory. Login and
 * auto-login write both. Device and location details are cached when pushed and sent only while a
 * user is logged in, so login resends the cached ones. Sticky ResultBean events arrive on the main
 * thread and are mapped by error code to toasts or dialogs through the app view.
 */
package com.valrerel.framework.mvp.impl;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.location.BDLocation;
import com.valrerel.framework.api.ErrCode;
import com.valrerel.framework.base.BasePresenterImpl;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.UserBean;
import com.valrerel.framework.custom.MessageDialogCus;
import com.valrerel.framework.custom.ToastCus;
import com.valrerel.framework.mvp.AppContract;
import com.valrerel.framework.mvp.model.ApiUserModel;
import com.valrerel.framework.mvp.model.DiskModel;
import com.valrerel.framework.mvp.model.MemoryDataModel;
import com.valrerel.framework.mvp.model.PreferencesModel;
import com.valrerel.framework.mvp.model.impl.ApiUserModelImpl;
import com.valrerel.framework.mvp.model.impl.DiskModelImpl;
import com.valrerel.framework.mvp.model.impl.MemoryDataModelImpl;
import com.valrerel.framework.mvp.model.impl.PreferencesModelImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Global Presenter
 *
 */

public class AppPresenterImpl extends BasePresenterImpl implements
  AppContract.AppPresenter {

  private AppContract.AppView mAppView;
  private DiskModel mDiskModel;
  private MemoryDataModel mMemoryDataModel;
  private ApiUserModel mApiUserModel;
  private PreferencesModel mPreferencesModel;
  /**
   * mDeviceID, mVersion and mPositionBean hold the last values given to the push methods, so that
   * login can send them once a user exists.
   */
  private String mDeviceID;
  private String mVersion;
  private PositionBean mPositionBean;

  public AppPresenterImpl(Context context, AppContract.AppView view) {
    mAppView = view;
    mDiskModel = new DiskModelImpl(context);
    mApiUserModel = new ApiUserModelImpl();
    mMemoryDataModel = MemoryDataModelImpl.getInstance();
    mPreferencesModel = new PreferencesModelImpl(context);
    // Registering also delivers the last sticky ResultBean, if one was posted.
    EventBus.getDefault().register(this);
  }

  @Override
  public boolean checkGuide() {
    return mPreferencesModel.checkGuide();
  }

  @Override
  public void saveGuide() {
    mPreferencesModel.saveGuide();
  }

  @Override
  public boolean checkLogin() {
    if (mMemoryDataModel.isLogin()) {
      return true;
    }
    // Memory is empty, so the disk copy is tried; a user found there is put into memory, so later
    // checks stop at the first test.
    UserBean userCacheBean = mDiskModel.readUser();
    if (userCacheBean == null) {
      return false;
    }
    mMemoryDataModel.saveUser(userCacheBean);
    return true;
  }

  @Override
  public void login(UserBean entity) {
    // The user is saved before the pushes because both push methods send only when checkLogin
    // returns true; with nothing cached, they return early.
    mMemoryDataModel.saveUser(entity);
    mDiskModel.saveUser(entity);
    pushDeviceInfo(mDeviceID, mVersion);
    pushLocationInfo(mPositionBean);
  }

  @Override
  public void logout() {
    if (mMemoryDataModel.isLogin()) {
      // The ticket is read before the user is cleared, since clearing removes the user it comes
      // from; the server call then uses that saved ticket.
      String ticket = mMemoryDataModel.getUser().getTicket();
      mMemoryDataModel.clearUser();
      mDiskModel.clearUser();
      mApiUserModel.logout(ticket, new SubscriberEx<ResultBean>(this) {

        @Override
        public void onNext(ResultBean resultBean) {

        }
      });
    }
  }

  @Override
  public void checkAutoLogin(int accessType) {
    // getUser returns null when no user is stored in memory or on disk, and that null is passed on
    // as it is.
    mApiUserModel.autoLogin(accessType, getUser(), new SubscriberEx<UserBean>(this) {

      @Override
      public void onNext(UserBean userBean) {
        mMemoryDataModel.saveUser(userBean);
        mDiskModel.saveUser(userBean);
      }
    });
  }

  @Override
  public String getTicket() {
    if (checkLogin()) {
      return mMemoryDataModel.getUser().getTicket();
    }
    // Returns an empty string, not null, when no user is logged in.
    return "";
  }

  @Override
  public UserBean getUser() {
    if (checkLogin()) {
      return mMemoryDataModel.getUser();
    }
    return null;
  }

  @Override
  public void pushDeviceInfo(String deviceId, String version) {
    // The values are stored before the checks, so a null deviceId also clears the cached one, and
    // login then sends nothing.
    mDeviceID = deviceId;
    mVersion = version;
    if (mDeviceID == null) {
      return;
    }
    // Without a login, the values stay cached for login to resend.
    if (checkLogin()) {
      mApiUserModel.submitDeviceInfo(mDeviceID, mVersion, new SubscriberEx<ResultBean>(this) {

        @Override
        public void onNext(ResultBean resultBean) {

        }
      });
    }
  }

  @Override
  public void pushLocationInfo(PositionBean positionBean) {
    mPositionBean = positionBean;
    if (mPositionBean == null) {
      return;
    }
    if (checkLogin()) {
      BDLocation location = positionBean.getExt();
      String locationType;
      // Maps the location type to a label: a network fix whose network type is "wf" becomes
      // "wifi", any other network type becomes "net", and an unlisted location type becomes
      // "unknown".
      switch (location.getLocType()) {
        case BDLocation.TypeCacheLocation:
          locationType = "cache";
          break;
        case BDLocation.TypeGpsLocation:
          locationType = "gps";
          break;
        case BDLocation.TypeNetWorkLocation:
          switch (location.getNetworkLocationType()) {
            case "wf":
              locationType = "wifi";
              break;
            case "cl":
            default:
              locationType = "net";
              break;
          }
          break;
        case BDLocation.TypeOffLineLocation:
          locationType = "offine";
          break;
        default:
          locationType = "unknown";
      }
      mApiUserModel.submitLocationInfo(locationType, positionBean, new SubscriberEx<ResultBean>(this) {

        @Override
        public void onNext(ResultBean resultBean) {
        }
      });
    }
  }

  /**
   * Api 事件监听，做统一处理
   * 1.Api未知错误，显示 [未知错误]
   * 2.没有网路连接，显示 [网络错误,请检查网络连接]
   * 3.没有登录错误，显示 [您还没有登录,请重新登录.] 并清除缓存的用户数据
   * 4.非实名制，显示 [您还没有通过认证,现在认证?]
   * 5.票据过期或无效，显示 [登录已过期,请重新登录.] 并清除缓存的用户数据
   * 6.用户不存在，显示 [登录已过期,请重新登录.] 并清除缓存的用户数据
   * 7.Api错误，显示 [ResultBean.getMsg()] （服务器返回的错误信息）
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onApiEvent(ResultBean bean) {
    // Codes are tested in order and the first match returns, so each event shows at most one
    // message.
    if (bean.getState() == ErrCode.GLOBAL_UNDEFINDED.codeOf().intValue()) {
      // Builders carry a null context; the app view supplies an activity once one can show them.
      ToastCus.Builder builder = new ToastCus.Builder(null)
        .setText("未知错误");
      mAppView.showToast(builder);
      return;
    }
    if (bean.getState() == ErrCode.GLOBAL_NETWORK_ERROR.codeOf().intValue()) {
      ToastCus.Builder builder = new ToastCus.Builder(null)
        .setText("网络错误,请检查网络连接");
      mAppView.showToast(builder);
      return;
    }
    if (bean.getState() == ErrCode.GLOBAL_NO_LOGIN.codeOf().intValue()) {
      MessageDialogCus.Builder builder = new MessageDialogCus.Builder(null)
        .setMessage("您还没有登录,请重新登录.")
        .setPositiveButton("确定", new MessageDialogCus.OnClickListenerEx() {
          @Override
          public void onClick(Context context, DialogInterface dialog, int whichButton) {
            // Dismisses the dialog, opens the login screen, then drops the user from memory and
            // disk, so checkLogin reports false afterwards.
            dialog.dismiss();
            mAppView.toLogin(context);
            mMemoryDataModel.clearUser();
            mDiskModel.clearUser();
          }
        })
        .setCancelable(false);
      // The dialog is not cancelable, so the user has to press the button that clears the session.
      mAppView.showDialog(builder);
      return;
    }
    if (bean.getState() == ErrCode.GLOBAL_NON_REVIEWED.codeOf().intValue()) {
      MessageDialogCus.Builder builder = new MessageDialogCus.Builder(null)
        .setMessage("您还没有通过认证,现在认证?")
        .setPositiveButton("确定", new MessageDialogCus.OnClickListenerEx() {
          @Override
          public void onClick(Context context, DialogInterface dialog, int whichButton) {
            dialog.dismiss();
            mAppView.toAutonym(context);
          }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
          }
        });
      // This dialog has a cancel button and clears nothing, so the user stays logged in.
      mAppView.showDialog(builder);
      return;
    }
    if (bean.getState() == ErrCode.GLOBAL_TICKET_EXPIRE.codeOf().intValue() ||
      bean.getState() == ErrCode.GLOBAL_TICKET_INVALID.codeOf().intValue()) {
      MessageDialogCus.Builder builder = new MessageDialogCus.Builder(null)
        .setMessage("登录已过期,请重新登录.")
        .setPositiveButton("确定", new MessageDialogCus.OnClickListenerEx() {
          @Override
          public void onClick(Context context, DialogInterface dialog, int whichButton) {
            dialog.dismiss();
            mAppView.toLogin(context);
            mMemoryDataModel.clearUser();
            mDiskModel.clearUser();
          }
        })
        .setCancelable(false);
      mAppView.showDialog(builder);
      return;
    }
    // Missing shipper or owner accounts are handled like an expired ticket: the same message and
    // the same clearing of the user.
    if (bean.getState() == ErrCode.GLOBAL_SHIPPER_NOEXIST.codeOf().intValue() ||
      bean.getState() == ErrCode.GLOBAL_OWNER_NOEXIST.codeOf().intValue()) {
      MessageDialogCus.Builder builder = new MessageDialogCus.Builder(null)
        .setMessage("登录已过期,请重新登录.")
        .setPositiveButton("确定", new MessageDialogCus.OnClickListenerEx() {
          @Override
          public void onClick(Context context, DialogInterface dialog, int whichButton) {
            dialog.dismiss();
            mAppView.toLogin(context);
            mMemoryDataModel.clearUser();
            mDiskModel.clearUser();
          }
        })
        .setCancelable(false);
      mAppView.showDialog(builder);
      return;
    }
    // Any other state shows the server message as a toast; with a null or empty message, nothing
    // is shown.
    if (bean.getMsg() != null && !bean.getMsg().isEmpty()) {
      ToastCus.Builder builder = new ToastCus.Builder(null)
        .setText(bean.getMsg());
      mAppView.showToast(builder);
      return;
    }
  }

}
