package com.melnetor.shipper.mvp;

import com.alibaba.fastjson.JSONObject;
import com.valrerel.framework.base.BaseContract;

/**
 * 关于我们协约
 *
 */

public class AboutContract {

    /**
     * The result of AboutPresenter.checkUpdate arrives here as either noUpdate or hasUpdate with
     * the update info.
     */
    public interface AboutView extends BaseContract.BaseView {

        /**
         * 监测完成,无更新
         */
        void noUpdate();

        /**
         * 监测完成,有更新
         * @param info 更新信息
         */
        void hasUpdate(JSONObject info);
    }

    /**
     * checkUpdate takes the version string and a type, and answers through AboutView.
     */
    public interface AboutPresenter extends BaseContract.BasePresenter {

        /**
         * 监测更新
         * @param version 版本号
         * @param type 类型
         */
        void checkUpdate(String version,int type);

    }
}
