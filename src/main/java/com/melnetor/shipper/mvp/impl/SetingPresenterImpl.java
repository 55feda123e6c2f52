/*
 * Backs a settings screen with two local stores: a disk model that reports the cache size and a
 * preferences model that holds the sound flag. refresh reads both and pushes them to the view.
 * setSound and clearCache each change one store and then update only the matching part of the
 * view.
 */
package com.melnetor.shipper.mvp.impl;

import com.valrerel.framework.base.BasePresenterImpl;
import com.valrerel.framework.mvp.model.DiskModel;
import com.valrerel.framework.mvp.model.PreferencesModel;
import com.valrerel.framework.mvp.model.impl.DiskModelImpl;
import com.valrerel.framework.mvp.model.impl.PreferencesModelImpl;
import com.melnetor.shipper.ApplicationEx;
import com.melnetor.shipper.mvp.SetingContract;

public class SetingPresenterImpl extends BasePresenterImpl
        implements SetingContract.SetingPresenter {

    private SetingContract.SetingView mSetingView;

    private DiskModel                 mDiskModel;
    private PreferencesModel          mPreferencesModel;

    public SetingPresenterImpl(SetingContract.SetingView view) {
        mSetingView = view;
        // Both models are built with the application-wide context from ApplicationEx rather than
        // with the view.
        mDiskModel = new DiskModelImpl(ApplicationEx.getContext());
        mPreferencesModel = new PreferencesModelImpl(ApplicationEx.getContext());
    }

    @Override
    public void refresh() {
        long cache = mDiskModel.readCache();
        boolean silence = mPreferencesModel.raedSound();

        mSetingView.showSound(silence);
        mSetingView.showCache(cache);
    }

    @Override
    public void setSound(boolean silence) {
        // The new flag is saved before the view is updated, so a later refresh reads back the same
        // value.
        mPreferencesModel.saveSound(silence);
        mSetingView.showSound(silence);
    }

    @Override
    public void clearCache() {
        mDiskModel.clearCache();
        // The shown size is set to 0 directly rather than read back from the disk model after
        // clearing.
        mSetingView.showCache(0L);
    }
}
