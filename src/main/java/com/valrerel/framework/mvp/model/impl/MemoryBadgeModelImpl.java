package com.valrerel.framework.mvp.model.impl;

import com.valrerel.framework.base.BaseModelImpl;
import com.valrerel.framework.bean.BadgeBean;
import com.valrerel.framework.custom.BadgeViewPic;
import com.valrerel.framework.mvp.model.MemoryBadgeModel;

import java.util.HashMap;
import java.util.Map;

public class MemoryBadgeModelImpl extends BaseModelImpl implements MemoryBadgeModel {

    private Map<Integer, BadgeBean> mBadgeBeans; // 未读消息总体角标位置

    public MemoryBadgeModelImpl() {
        mBadgeBeans = new HashMap<>();
        mBadgeBeans.put(0x3E8, new BadgeBean(0x3E8, 0x0, false));
        mBadgeBeans.put(0x3F2, new BadgeBean(0x3F2, 0x3E8, false));
        mBadgeBeans.put(0x3FC, new BadgeBean(0x3FC, 0x3F2, true));
        mBadgeBeans.put(0x406, new BadgeBean(0x406, 0x3F2, true));
        mBadgeBeans.put(0x410, new BadgeBean(0x410, 0x3F2, true));
        mBadgeBeans.put(0x41A, new BadgeBean(0x41A, 0x3F2, true));
        mBadgeBeans.put(0x424, new BadgeBean(0x424, 0x3F2, true));
        mBadgeBeans.put(0x42E, new BadgeBean(0x42E, 0x3F2, true));
        mBadgeBeans.put(0x438, new BadgeBean(0x438, 0x3F2, false));
        mBadgeBeans.put(0x442, new BadgeBean(0x442, 0x438, true));
        mBadgeBeans.put(0x44C, new BadgeBean(0x44C, 0x438, true));
        mBadgeBeans.put(0x456, new BadgeBean(0x456, 0x3F2, true));
        mBadgeBeans.put(0x460, new BadgeBean(0x460, 0x3F2, true));
        mBadgeBeans.put(0x7D0, new BadgeBean(0x7D0, 0x0, false));
        mBadgeBeans.put(0x7DA, new BadgeBean(0x7DA, 0x7D0, false));
        mBadgeBeans.put(0x7E4, new BadgeBean(0x7E4, 0x7DA, true));
        mBadgeBeans.put(0x7EE, new BadgeBean(0x7EE, 0x7DA, true));
        mBadgeBeans.put(0x7F8, new BadgeBean(0x7F8, 0x7DA, true));
        mBadgeBeans.put(0x802, new BadgeBean(0x802, 0x7DA, true));
        mBadgeBeans.put(0x80C, new BadgeBean(0x80C, 0x7D0, false));
        mBadgeBeans.put(0x816, new BadgeBean(0x816, 0x80C, true));
        mBadgeBeans.put(0x820, new BadgeBean(0x820, 0x80C, false));
        mBadgeBeans.put(0x82A, new BadgeBean(0x82A, 0x820, true));
        mBadgeBeans.put(0x834, new BadgeBean(0x834, 0x820, true));
        mBadgeBeans.put(0x83E, new BadgeBean(0x83E, 0x80C, true));
    }

    @Override
    public void addView(int id, BadgeViewPic orViewById) {
        BadgeBean badgeBean = mBadgeBeans.get(id);
        badgeBean.setBadge(orViewById);
    }

    @Override
    public void removeView(int id) {
        BadgeBean badgeBean = mBadgeBeans.get(id);
        badgeBean.setBadge(null);
    }

    @Override
    public Map<Integer, BadgeBean> getBadges() {
        return mBadgeBeans;
    }

    @Override
    public int getBadge(int id) {// 获取未读消息
        BadgeBean badgeBean = mBadgeBeans.get(id);
        return badgeBean == null ? 0 : badgeBean.getCount();
    }

    @Override
    public void addBadge(int id, int addend) {// 增加未读消息
        BadgeBean badgeBean = mBadgeBeans.get(id);
        if (badgeBean == null) {
            return;
        }
        badgeBean.setCount(badgeBean.getCount() + addend);
        refreshSuperior(badgeBean);
    }

    @Override
    public void minusBadge(int id, int minuend) {// 减少未读消息
        BadgeBean badgeBean = mBadgeBeans.get(id);
        if (badgeBean == null) {
            return;
        }
        badgeBean.setCount(badgeBean.getCount() - minuend);
        refreshSuperior(badgeBean);
    }

    @Override
    public void setBadge(int id, int number) {// 设置未读消息
        BadgeBean badgeBean = mBadgeBeans.get(id);
        if (badgeBean == null) {
            return;
        }
        badgeBean.setCount(number);
        refreshSuperior(badgeBean);
    }

    @Override
    public void clearBadge(int id) {// 清零未读消息
        BadgeBean badgeBean = mBadgeBeans.get(id);
        if (badgeBean == null) {
            return;
        }
        badgeBean.setCount(0);
        refreshSuperior(badgeBean);
    }

    private void refreshSuperior(BadgeBean bean) {
        if (bean.getSuperior_id() != 0x0) {
            BadgeBean superitem_bean = mBadgeBeans.get(bean.getSuperior_id());
            refreshNonLast(superitem_bean);
            refreshSuperior(superitem_bean);
        }
    }

    private void refreshNonLast(BadgeBean bean) {
        if (!bean.isLast()) {
            int count = 0;
            for (Map.Entry<Integer, BadgeBean> entry : mBadgeBeans.entrySet()) {
                if (entry.getValue().getSuperior_id() == bean.getRole_id()) {
                    count += entry.getValue().getCount();
                }
            }
            bean.setCount(count);
        }
    }
}
