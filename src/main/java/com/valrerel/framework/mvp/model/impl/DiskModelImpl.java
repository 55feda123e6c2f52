package com.valrerel.framework.mvp.model.impl;

import android.content.Context;

import com.valrerel.framework.base.BaseModelImpl;
import com.valrerel.framework.bean.UserBean;
import com.valrerel.framework.mvp.model.DiskModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 磁盘数据: 用户保存在 files 目录, 缓存为 cache 目录下的文件
 */
public class DiskModelImpl extends BaseModelImpl implements DiskModel {

    private static final String USER_FILE = "user";

    private Context mContext;

    public DiskModelImpl(Context context) {
        mContext = context;
    }

    @Override
    public UserBean readUser() {
        File file = new File(mContext.getFilesDir(), USER_FILE);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (UserBean) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void saveUser(UserBean user) {
        File file = new File(mContext.getFilesDir(), USER_FILE);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(user);
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }

    @Override
    public void clearUser() {
        new File(mContext.getFilesDir(), USER_FILE).delete();
    }

    @Override
    public long readCache() {
        return getSize(mContext.getCacheDir()) + getSize(mContext.getExternalCacheDir());
    }

    @Override
    public void clearCache() {
        clear(mContext.getCacheDir());
        clear(mContext.getExternalCacheDir());
    }

    private long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getSize(child);
            }
        }
        return size;
    }

    private void clear(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File child : files) {
            if (child.isDirectory()) {
                clear(child);
            }
            child.delete();
        }
    }
}
