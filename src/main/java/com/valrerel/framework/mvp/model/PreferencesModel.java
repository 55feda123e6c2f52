/*
 * Declares saved settings: whether the guide was shown, a phone number and a sound switch.
 */
package com.valrerel.framework.mvp.model;

import com.valrerel.framework.base.BaseContract;

public interface PreferencesModel extends BaseContract.BaseModel {
    boolean checkGuide();

    void saveGuide();

    void writePhone(String phone);

    String readPhone();

    void saveSound(boolean state);

    boolean raedSound();
}
