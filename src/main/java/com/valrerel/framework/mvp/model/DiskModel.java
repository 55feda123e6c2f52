/*
 * Declares disk storage for the signed-in user, plus a cache that is read as a long and can be
 * cleared.
 */
package com.valrerel.framework.mvp.model;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.UserBean;

/**
 * 磁盘数据接口
 */
public interface DiskModel extends BaseContract.BaseModel {
    UserBean readUser();
    void saveUser(UserBean user);
    void clearUser();
    long readCache();
    void clearCache();
}
