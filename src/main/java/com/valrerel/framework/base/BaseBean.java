/*
 * Base class for parcelable data items. Each subclass reports one of the type codes below from
 * getBeanType, which BaseAdapter uses as the RecyclerView view type. The codes are grouped by
 * leading digit: 1 for system types, 2 for user, message, bank and coupon types, and 3 for
 * same-city types.
 */
package com.valrerel.framework.base;

import android.os.Parcelable;

public abstract class BaseBean implements Parcelable {

    public static final int TYPE_SYSTEM_POSITION   = 10101;
    public static final int TYPE_SYSTEM_POIINFO    = 10102;

    public static final int TYPE_SYSTEM_MSG     = 10201;

    public static final int TYPE_SYSTEM_APP         = 10301;

    public static final int TYPE_USER           = 20100;
    public static final int TYPE_USER_OWNER     = 20101;
    public static final int TYPE_USER_SHIPPER   = 20102;

    public static final int TYPE_MSGBOX_MSG     = 20201;

    public static final int TYPE_BANK_CARD      = 20301;    // 银行卡
    public static final int TYPE_BANK_WITHDRAW  = 20302;    // 银行提现账户

    public static final int TYPE_DISCOUNT_TICKET= 20401;    // 优惠券

    public static final int TYPE_CITY_WAYBILL   = 30101;    // 同城订单
    public static final int TYPE_CITY_VEHICLE   = 30102;    // 同城车辆
    public static final int TYPE_CITY_POINT     = 30103;    // 同城发货点

    /**
     * Adapters create holders by this value, so items needing different layouts need different
     * codes.
     */
    public abstract int getBeanType();
}
