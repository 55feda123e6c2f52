/*
 * Declares in-memory badge counts keyed by int, with a badge view attached to each key.
 */
package com.valrerel.framework.mvp.model;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.BadgeBean;
import com.valrerel.framework.custom.BadgeViewPic;

import java.util.Map;

public interface MemoryBadgeModel extends BaseContract.BaseModel {
    void setBadge(int key, int value);

    /**
     * setBadge replaces a count, while addBadge and minusBadge change it by the given value.
     */
    void addBadge(int key, int value);

    void minusBadge(int key, int value);

    int getBadge(int key);

    void clearBadge(int key);

    void addView(int key, BadgeViewPic view);

    void removeView(int key);

    /**
     * Returns the whole key-to-badge map.
     */
    Map<Integer, BadgeBean> getBadges();
}
