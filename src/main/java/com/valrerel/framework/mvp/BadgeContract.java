/*
 * Pairs a badge view that only repaints all its badges with a presenter that attaches badge views
 * by role and reads and changes a number kept for each role.
 */
package com.valrerel.framework.mvp;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.custom.BadgeViewPic;

public class BadgeContract {

    /**
     * Badge MVP View
     */
    public interface BadgeView extends BaseContract.BaseView {

        void refreshAll();
    }

    /**
     * Badge MVP Presenter
     */
    public interface BadgePresenter extends BaseContract.BasePresenter {

        void addView(int role, BadgeViewPic badge);

        void removeView(int role);

        boolean isShow(int role);

        int getNumber(int role);

        void addBadge(int role, int number);

        void minusBadge(int role, int number);

        void setBadge(int role, int number);

        void clearBadge(int role);
    }

}
