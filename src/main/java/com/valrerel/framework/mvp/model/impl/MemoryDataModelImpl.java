package com.valrerel.framework.mvp.model.impl;

import com.valrerel.framework.base.BaseModelImpl;
import com.valrerel.framework.bean.UserBean;
import com.valrerel.framework.mvp.model.MemoryDataModel;

public class MemoryDataModelImpl extends BaseModelImpl implements MemoryDataModel {

    private boolean mLogin = false;
    private static MemoryDataModelImpl mInstance;
    private UserBean mUserEntity;

    private MemoryDataModelImpl() {
    }

    public synchronized static MemoryDataModelImpl getInstance() {
        if (mInstance == null) {
            mInstance = new MemoryDataModelImpl();
        }
        return mInstance;
    }

    @Override
    public boolean isLogin() {
        return mLogin && mUserEntity != null && mUserEntity.getTicket() != null;
    }

    @Override
    public void saveUser(UserBean entity) {
        if (entity != null && entity.getTicket() != null) {
            mUserEntity = entity;
            mLogin = true;
        }
    }

    @Override
    public void clearUser() {
        mLogin = false;
        mUserEntity = null;
    }

    @Override
    public UserBean getUser() {
        return mUserEntity;
    }

}
