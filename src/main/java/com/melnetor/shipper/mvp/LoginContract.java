package com.melnetor.shipper.mvp;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.UserBean;

/**
 * 登录页面协约
 *
 */
public class LoginContract {

    /**
     * Login and SMS sending each report through their own succeed and failure pair. Failures carry
     * a message to display.
     */
    public interface LoginView extends BaseContract.BaseView {

        /**
         * 登录成功
         */
        void loginSucceed(UserBean userBean);

        /**
         * 登录失败,显示失败原因
         * @param msg 失败原因
         */
        void loginFailure(String msg);

        /**
         * 发送短信成功
         */
        void sendSMSSucceed();

        /**
         * 发送短信失败,显示失败原因
         * @param msg 失败原因
         */
        void sendSMSFailure(String msg);
    }

    /**
     * For users, pwd is the SMS verification code sent by sendSMS. readPhone returns the stored
     * account directly, not through the view.
     */
    public interface LoginPresenter extends BaseContract.BasePresenter {

        /**
         * 登录请求
         * @param type 登录类型
         * @param account 登录账户
         * @param pwd 登录密码(用户默认为验证码)
         */
        void login(int type,String account,String pwd);

        /**
         * 向手机发送短信验证码
         * @param account 手机号码
         */
        void sendSMS(String account);

        /**
         * 读取账户信息
         */
        String readPhone();
    }
}
