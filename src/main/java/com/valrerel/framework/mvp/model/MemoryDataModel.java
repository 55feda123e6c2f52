/*
 * Declares the in-memory holder of the current user and of its login state.
 */
package com.valrerel.framework.mvp.model;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.UserBean;

public interface MemoryDataModel extends BaseContract.BaseModel {
    UserBean getUser();
    boolean isLogin();
    void saveUser(UserBean userBean);
    void clearUser();
}
