package com.valrerel.framework.mvp;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.AlbumBean;

import java.util.List;

/**
 * 图片相关 MVP
 *
 */
public class ImageContract {

    /**
     * 照片相关 MVP View
     *
     */
    public interface PhotoView extends BaseContract.BaseView {

        /**
         * 刷新数据
         */
        void refresh(AlbumBean bean);

    }

    /**
     * 相册相关 MVP View
     *
     */
    public interface AlbumView extends BaseContract.BaseView {

        /**
         * 刷新数据
         */
        void refresh(List<AlbumBean> data);

    }

    /**
     * 图片相关 MVP Presenter
     *
     */
    public interface ImagePresenter extends BaseContract.BasePresenter {

        /**
         * 获取图片列表 - 相册
         *
         * @param albumPath 相册
         */
        void getAlbum(String albumPath);

        /**
         * 获取相册列表
         */
        void getAlbums();

        /**
         * 获取图片列表 - 最近
         */
        void getRecently();
    }

}
