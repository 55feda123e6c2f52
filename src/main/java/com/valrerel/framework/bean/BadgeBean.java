/*
 * Defines fixed integer ids for two groups of entries, plus a mutable record that ties a role
 * value to a superior id, a last flag, a count and a BadgeViewPic. The two public constructors
 * fill different fields: one binds the role to a view, the other binds it to a superior id and a
 * last flag. The remaining fields keep their defaults until a chained setter changes them.
 */
package com.valrerel.framework.bean;

import com.valrerel.framework.custom.BadgeViewPic;

public class BadgeBean {
    /**
     * Shipper ids start at 1000 and owner ids at 2000, rising by 10 per entry. For example,
     * SHIPPER_MENU_STEP3 is 1000 + 5 × 10 = 1050, and the largest id, OWNER_CENTRE_ABOUT, is 2110.
     */
    public static final int SHIPPER = 1000;
    public static final int SHIPPER_MENU = 1010;
    public static final int SHIPPER_MENU_STEP0 = 1020;
    public static final int SHIPPER_MENU_STEP1 = 1030;
    public static final int SHIPPER_MENU_STEP2 = 1040;
    public static final int SHIPPER_MENU_STEP3 = 1050;
    public static final int SHIPPER_MENU_STEP4 = 1060;
    public static final int SHIPPER_MENU_STEP5 = 1070;
    public static final int SHIPPER_MENU_MSGBOX = 1080;
    public static final int SHIPPER_MENU_MSGBOX_WAYBILL = 1090;
    public static final int SHIPPER_MENU_MSGBOX_SYSTEM = 1100;
    public static final int SHIPPER_MENU_DISCOUNT = 1110;
    public static final int SHIPPER_MENU_ABOUT = 1120;

    public static final int OWNER = 2000;
    public static final int OWNER_WAYBILL = 2010;
    public static final int OWNER_WAYBILL_STEP1 = 2020;
    public static final int OWNER_WAYBILL_STEP2 = 2030;
    public static final int OWNER_WAYBILL_STEP3 = 2040;
    public static final int OWNER_WAYBILL_STEP4 = 2050;
    public static final int OWNER_CENTRE = 2060;
    public static final int OWNER_CENTRE_AUTONYM = 2070;
    public static final int OWNER_CENTRE_MSGBOX = 2080;
    public static final int OWNER_CENTRE_MSGBOX_WAYBILL = 2090;
    public static final int OWNER_CENTRE_MSGBOX_SYSTEM = 2100;
    public static final int OWNER_CENTRE_ABOUT = 2110;

    private int id;
    private int role_id;
    private int superior_id;
    private boolean last;
    private int count;
    private BadgeViewPic badge;

    /**
     * Private, so other classes must use one of the two constructors below.
     */
    private BadgeBean() {
    }

    /**
     * The role value goes into role_id; superior_id stays 0 and last stays false.
     */
    public BadgeBean(int role, BadgeViewPic view) {
        this.role_id = role;
        this.badge = view;
    }

    /**
     * badge stays null here, so getBadge returns null until setBadge is called.
     */
    public BadgeBean(int role, int superior, boolean last) {
        this.role_id = role;
        this.superior_id = superior;
        this.last = last;
    }

    public int getId() {
        return id;
    }

    public BadgeBean setId(int id) {
        this.id = id;
        return this;
    }

    public int getRole_id() {
        return role_id;
    }

    public BadgeBean setRole_id(int role_id) {
        this.role_id = role_id;
        return this;
    }

    public int getSuperior_id() {
        return superior_id;
    }

    public BadgeBean setSuperior_id(int superior_id) {
        this.superior_id = superior_id;
        return this;
    }

    public boolean isLast() {
        return last;
    }

    public BadgeBean setLast(boolean last) {
        this.last = last;
        return this;
    }

    public int getCount() {
        return count;
    }

    public BadgeBean setCount(int count) {
        this.count = count;
        return this;
    }

    public BadgeViewPic getBadge() {
        return badge;
    }

    public BadgeBean setBadge(BadgeViewPic badge) {
        this.badge = badge;
        return this;
    }
}
