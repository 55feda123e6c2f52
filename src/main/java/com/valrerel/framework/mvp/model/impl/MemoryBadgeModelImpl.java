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
        mBadgeBeans.put(BadgeBean.SHIPPER, new BadgeBean(BadgeBean.SHIPPER, 0x0, false));
        mBadgeBeans.put(BadgeBean.SHIPPER_MENU, new BadgeBean(BadgeBean.SHIPPER_MENU, BadgeBean.SHIPPER, false));
        mBadgeBeans.put(BadgeBean.SHIPPER_MENU_STEP0, new BadgeBean(BadgeBean.SHIPPER_MENU_STEP0, BadgeBean.SHIPPER_MENU, true));
        mBadgeBeans.put(BadgeBean.SHIPPER_MENU_STEP1, new BadgeBean(BadgeBean.SHIPPER_MENU_STEP1, BadgeBean.SHIPPER_MENU, true));
        mBadgeBeans.put(BadgeBean.SHIPPER_MENU_STEP2, new BadgeBean(BadgeBean.SHIPPER_MENU_STEP2, BadgeBean.SHIPPER_MENU, true));
        mBadgeBeans.put(BadgeBean.SHIPPER_MENU_STEP3, new BadgeBean(BadgeBean.SHIPPER_MENU_STEP3, BadgeBean.SHIPPER_MENU, true));
        mBadgeBeans.put(BadgeBean.SHIPPER_MENU_STEP4, new BadgeBean(BadgeBean.SHIPPER_MENU_STEP4, BadgeBean.SHIPPER_MENU, true));
        mBadgeBeans.put(BadgeBean.SHIPPER_MENU_STEP5, new BadgeBean(BadgeBean.SHIPPER_MENU_STEP5, BadgeBean.SHIPPER_MENU, true));
        mBadgeBeans.put(BadgeBean.SHIPPER_MENU_MSGBOX, new BadgeBean(BadgeBean.SHIPPER_MENU_MSGBOX, BadgeBean.SHIPPER_MENU, false));
        mBadgeBeans.put(BadgeBean.SHIPPER_MENU_MSGBOX_WAYBILL, new BadgeBean(BadgeBean.SHIPPER_MENU_MSGBOX_WAYBILL, BadgeBean.SHIPPER_MENU_MSGBOX, true));
        mBadgeBeans.put(BadgeBean.SHIPPER_MENU_MSGBOX_SYSTEM, new BadgeBean(BadgeBean.SHIPPER_MENU_MSGBOX_SYSTEM, BadgeBean.SHIPPER_MENU_MSGBOX, true));
        mBadgeBeans.put(BadgeBean.SHIPPER_MENU_DISCOUNT, new BadgeBean(BadgeBean.SHIPPER_MENU_DISCOUNT, BadgeBean.SHIPPER_MENU, true));
        mBadgeBeans.put(BadgeBean.SHIPPER_MENU_ABOUT, new BadgeBean(BadgeBean.SHIPPER_MENU_ABOUT, BadgeBean.SHIPPER_MENU, true));
        mBadgeBeans.put(BadgeBean.OWNER, new BadgeBean(BadgeBean.OWNER, 0x0, false));
        mBadgeBeans.put(BadgeBean.OWNER_WAYBILL, new BadgeBean(BadgeBean.OWNER_WAYBILL, BadgeBean.OWNER, false));
        mBadgeBeans.put(BadgeBean.OWNER_WAYBILL_STEP1, new BadgeBean(BadgeBean.OWNER_WAYBILL_STEP1, BadgeBean.OWNER_WAYBILL, true));
        mBadgeBeans.put(BadgeBean.OWNER_WAYBILL_STEP2, new BadgeBean(BadgeBean.OWNER_WAYBILL_STEP2, BadgeBean.OWNER_WAYBILL, true));
        mBadgeBeans.put(BadgeBean.OWNER_WAYBILL_STEP3, new BadgeBean(BadgeBean.OWNER_WAYBILL_STEP3, BadgeBean.OWNER_WAYBILL, true));
        mBadgeBeans.put(BadgeBean.OWNER_WAYBILL_STEP4, new BadgeBean(BadgeBean.OWNER_WAYBILL_STEP4, BadgeBean.OWNER_WAYBILL, true));
        mBadgeBeans.put(BadgeBean.OWNER_CENTRE, new BadgeBean(BadgeBean.OWNER_CENTRE, BadgeBean.OWNER, false));
        mBadgeBeans.put(BadgeBean.OWNER_CENTRE_AUTONYM, new BadgeBean(BadgeBean.OWNER_CENTRE_AUTONYM, BadgeBean.OWNER_CENTRE, true));
        mBadgeBeans.put(BadgeBean.OWNER_CENTRE_MSGBOX, new BadgeBean(BadgeBean.OWNER_CENTRE_MSGBOX, BadgeBean.OWNER_CENTRE, false));
        mBadgeBeans.put(BadgeBean.OWNER_CENTRE_MSGBOX_WAYBILL, new BadgeBean(BadgeBean.OWNER_CENTRE_MSGBOX_WAYBILL, BadgeBean.OWNER_CENTRE_MSGBOX, true));
        mBadgeBeans.put(BadgeBean.OWNER_CENTRE_MSGBOX_SYSTEM, new BadgeBean(BadgeBean.OWNER_CENTRE_MSGBOX_SYSTEM, BadgeBean.OWNER_CENTRE_MSGBOX, true));
        mBadgeBeans.put(BadgeBean.OWNER_CENTRE_ABOUT, new BadgeBean(BadgeBean.OWNER_CENTRE_ABOUT, BadgeBean.OWNER_CENTRE, true));
    }

    @Override
    public void addView(int id, BadgeViewPic badge) {
        BadgeBean badgeBean = mBadgeBeans.get(id);
        badgeBean.setBadge(badge);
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
    public void minusBadge(int id, int subtrahend) {// 减少未读消息
        BadgeBean badgeBean = mBadgeBeans.get(id);
        if (badgeBean == null) {
            return;
        }
        badgeBean.setCount(badgeBean.getCount() - subtrahend);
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
            BadgeBean superiorBean = mBadgeBeans.get(bean.getSuperior_id());
            refreshNonLast(superiorBean);
            refreshSuperior(superiorBean);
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
