package com.valrerel.framework.listener;

import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.mvp.PositionContract;

/**
 * 地图操作回调
 *
 */
public interface OnPositionListener {

    /**
     * 选项选中的操作
     */
    void onSelected();

    /**
     * 获取选中项的下标
     *
     * @return 下标
     */
    int getIndex();

    /**
     * 获取模式
     *
     * @return 模式
     */
    int getModel();

    /**
     * 获取位置实体类
     *
     * @return 位置实体类
     */
    PositionBean getPosition();

    /**
     * 设置位置实体类
     *
     * @param bean 位置实体类
     */
    void setPosition(PositionBean bean);

    /**
     * 获取 Presenter
     *
     * @return Presenter
     */
    PositionContract.PositionPresenter getPresenter();

}
