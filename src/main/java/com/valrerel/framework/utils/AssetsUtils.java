/*
 * Serves read-only SQLite databases that ship among the app's assets, one cached handle per asset
 * name. initialize must run before getInstance, which throws otherwise. getSQLiteDatabase returns
 * a cached handle while it is open. Otherwise it copies the asset into the app's database
 * directory when the file is missing or older than the last install or update, then opens the file
 * read-only and caches the handle.
 */
package com.valrerel.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Assets工具: 预置数据库复制到数据库目录后只读打开
 */
public class AssetsUtils {

    /**
     * Replaced on every initialize call. Only the application context is kept, so no activity is
     * held.
     */
    private static AssetsUtils mInstance;

    private Context mContext;
    /**
     * Keyed by asset name and touched only inside the synchronized getter.
     */
    private Map<String, SQLiteDatabase> mDatabases = new HashMap<>();

    public static void initialize(Context context) {
        mInstance = new AssetsUtils(context.getApplicationContext());
    }

    public static AssetsUtils getInstance() {
        if (mInstance == null)
            throw new NullPointerException("Please call AssetsUtils.initialize()");
        return mInstance;
    }

    private AssetsUtils(Context context) {
        mContext = context;
    }

    /**
     * 打开预置数据库; 文件不存在或早于本次安装/更新时重新复制
     */
    public synchronized SQLiteDatabase getSQLiteDatabase(String assetName) {
        SQLiteDatabase database = mDatabases.get(assetName);
        // A handle that a caller has closed is replaced by a freshly opened one.
        if (database != null && database.isOpen()) {
            return database;
        }
        File file = mContext.getDatabasePath(assetName);
        // After an app update, lastUpdateTime is newer than the copy's modification time, so the
        // copy is overwritten with the asset from the new APK.
        if (!file.exists() || file.lastModified() < getLastUpdateTime()) {
            copyAsset(assetName, file);
        }
        database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        mDatabases.put(assetName, database);
        return database;
    }

    private long getLastUpdateTime() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // Returning 0 makes any existing copy count as current, so only a missing file gets
            // copied.
            return 0;
        }
    }

    private void copyAsset(String assetName, File file) {
        // Creates the databases directory the first time it is needed.
        file.getParentFile().mkdirs();
        try (InputStream in = mContext.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // The partial file is deleted so that the next call copies again instead of opening a
            // truncated database.
            file.delete();
            throw new IllegalStateException("Copy asset failed: " + assetName, e);
        }
    }
}
