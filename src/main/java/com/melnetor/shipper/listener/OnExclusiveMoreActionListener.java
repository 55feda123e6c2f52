package com.melnetor.shipper.listener;

import com.valrerel.framework.bean.WaybillBean;

/**
 * 多车型专车流程活动触发监听器
 *
 */

public interface OnExclusiveMoreActionListener {
    /**
     * 前进
     */
    void onAdvance();

    /**
     * 后退
     */
    void onRetreat();

    /**
     * 获取运单信息
     */
    WaybillBean getWaybill();
}
