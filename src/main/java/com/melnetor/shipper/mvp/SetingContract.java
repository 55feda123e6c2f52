package com.melnetor.shipper.mvp;

import com.valrerel.framework.base.BaseContract;

/**
 * 设置中心模块协约
 *
 */

public class SetingContract {

    /**
     * showSound receives the mute flag, and showCache receives the cache size as a long.
     */
    public interface SetingView extends BaseContract.BaseView {

        /**
         * 展示是否静音
         */
        void showSound(boolean silence);

        /**
         * 展示缓存信息
         */
        void showCache(long size);

    }

    /**
     * refresh feeds showSound and showCache. setSound takes the new mute flag.
     */
    public interface SetingPresenter extends BaseContract.BasePresenter {

        /**
         * 获取所需信息
         */
        void refresh();

        /**
         * 清理缓存
         */
        void clearCache();

        /**
         * 设置静音
         */
        void setSound(boolean silence);
    }
}
