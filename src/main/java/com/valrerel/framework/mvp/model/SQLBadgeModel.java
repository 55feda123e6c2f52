/*
 * Declares database storage for badge data; query returns nothing, so results reach callers only
 * through the map passed in.
 */
package com.valrerel.framework.mvp.model;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.BadgeBean;

import java.util.Map;

public interface SQLBadgeModel extends BaseContract.BaseModel {
    void update(Map<Integer, BadgeBean> datas);

    void query(Map<Integer, BadgeBean> datas);
}
