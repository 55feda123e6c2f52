/*
 * Keeps a badge count per role in a memory model, writes the whole set to an SQL model after every
 * change, then asks the view to repaint every badge. Counts are read back only from memory.
 */
package com.valrerel.framework.mvp.impl;

import com.valrerel.framework.base.BasePresenterImpl;
import com.valrerel.framework.custom.BadgeViewPic;
import com.valrerel.framework.mvp.BadgeContract;
import com.valrerel.framework.mvp.model.MemoryBadgeModel;
import com.valrerel.framework.mvp.model.SQLBadgeModel;
import com.valrerel.framework.mvp.model.impl.MemoryBadgeModelImpl;
import com.valrerel.framework.mvp.model.impl.SQLBadgeModelImpl;

public class BadgePresenterImpl extends BasePresenterImpl implements BadgeContract.BadgePresenter {
    private BadgeContract.BadgeView mBadgeView;
    private SQLBadgeModel mSQLBadgeModel;
    private MemoryBadgeModel mMemoryBadgeModel;

    public BadgePresenterImpl(BadgeContract.BadgeView view) {
        mBadgeView = view;
        mSQLBadgeModel = new SQLBadgeModelImpl();
        mMemoryBadgeModel = new MemoryBadgeModelImpl();
        // At construction, the memory model's badge set is handed to the SQL model's query before
        // any view is attached.
        mSQLBadgeModel.query(mMemoryBadgeModel.getBadges());
    }

    @Override
    public void addView(int role, BadgeViewPic badge) {
        mMemoryBadgeModel.addView(role, badge);
    }

    @Override
    public void removeView(int role) {
        mMemoryBadgeModel.removeView(role);
    }

    @Override
    public boolean isShow(int role) {
        // A badge shows only for a count above zero; a count of zero or below hides it.
        return mMemoryBadgeModel.getBadge(role) > 0;
    }

    @Override
    public int getNumber(int role) {
        return mMemoryBadgeModel.getBadge(role);
    }

    @Override
    public void addBadge(int role, int number) {
        // Each mutator follows the same order: change memory, store the full set, then refresh
        // views, so both the stored set and the views reflect the change.
        mMemoryBadgeModel.addBadge(role, number);
        mSQLBadgeModel.update(mMemoryBadgeModel.getBadges());
        mBadgeView.refreshAll();
    }

    @Override
    public void minusBadge(int role, int number) {
        mMemoryBadgeModel.minusBadge(role, number);
        mSQLBadgeModel.update(mMemoryBadgeModel.getBadges());
        mBadgeView.refreshAll();
    }

    @Override
    public void setBadge(int role, int number) {
        mMemoryBadgeModel.setBadge(role, number);
        mSQLBadgeModel.update(mMemoryBadgeModel.getBadges());
        mBadgeView.refreshAll();
    }

    @Override
    public void clearBadge(int role) {
        mMemoryBadgeModel.clearBadge(role);
        mSQLBadgeModel.update(mMemoryBadgeModel.getBadges());
        mBadgeView.refreshAll();
    }

}
