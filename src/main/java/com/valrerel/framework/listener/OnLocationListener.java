package com.valrerel.framework.listener;

import com.valrerel.framework.bean.PositionBean;

/**
 * 定位回调
 *
 */
public interface OnLocationListener {

    /**
     * 定位成功
     */
    void onSucceed(PositionBean positionBean);

    /**
     * 定位失败
     */
    void onFailure();

}
