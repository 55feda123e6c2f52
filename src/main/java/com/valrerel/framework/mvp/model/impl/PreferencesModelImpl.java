/*
 * Stores a few user settings in the private SharedPreferences file "UserConfig": a guide marker
 * tied to the app version code, a phone string and a sound flag. Each write goes through an Editor
 * with apply(), so the in-memory value changes at once and the disk write happens later. Reads
 * fall back to a default when a key was never written.
 */
package com.valrerel.framework.mvp.model.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrerel.framework.base.BaseModelImpl;
import com.valrerel.framework.mvp.model.PreferencesModel;
import com.valrerel.framework.utils.DeviceUtils;

public class PreferencesModelImpl extends BaseModelImpl implements PreferencesModel {

    private static final String USER_CONFIG_FILE = "UserConfig";
    private static final String USER_CONFIG_GUIDE = "guide";
    private static final String USER_CONFIG_PHONE = "phone";
    private static final String USER_CONFIG_SOUND = "sound";
    private Context mContext;
    private SharedPreferences mSharedPreferences;

    public PreferencesModelImpl(Context context) {
        mContext = context;
        mSharedPreferences = context.getSharedPreferences(USER_CONFIG_FILE, Context.MODE_PRIVATE);
    }

    @Override
    public boolean checkGuide() {
        // The -1 default means a marker that was never saved reads as not shown. After an upgrade
        // the stored code differs from the current one, so this returns false again until
        // saveGuide runs.
        return  mSharedPreferences.getInt(USER_CONFIG_GUIDE, -1) == DeviceUtils.getVersionCode(mContext);
    }

    @Override
    public void saveGuide() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(USER_CONFIG_GUIDE, DeviceUtils.getVersionCode(mContext));
        editor.apply();
    }

    @Override
    public String readPhone() {
        return mSharedPreferences.getString(USER_CONFIG_PHONE, null);
    }

    @Override
    public void writePhone(String phone) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(USER_CONFIG_PHONE, phone);
        editor.apply();
    }

    @Override
    public boolean raedSound() {
        return mSharedPreferences.getBoolean(USER_CONFIG_SOUND, false);
    }

    @Override
    public void saveSound(boolean silence) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(USER_CONFIG_SOUND, silence);
        editor.apply();
    }

}
