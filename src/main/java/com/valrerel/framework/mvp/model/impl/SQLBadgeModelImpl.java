/*
 * Passes a caller-supplied map keyed by integer to BadgeSQLite's static query and update calls.
 * Both run at once on the calling thread, with no scheduler or Observable involved.
 */
package com.valrerel.framework.mvp.model.impl;

import com.valrerel.framework.base.BaseModelImpl;
import com.valrerel.framework.bean.BadgeBean;
import com.valrerel.framework.db.BadgeSQLite;
import com.valrerel.framework.mvp.model.SQLBadgeModel;

import java.util.Map;

public class SQLBadgeModelImpl extends BaseModelImpl implements SQLBadgeModel {

    @Override
    public void query(Map<Integer, BadgeBean> badgeData) {
        BadgeSQLite.query(badgeData);
    }

    @Override
    public void update(Map<Integer, BadgeBean> badgeData) {
        BadgeSQLite.update(badgeData);
    }

}
