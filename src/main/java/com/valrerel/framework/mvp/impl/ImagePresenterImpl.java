/*
 * Loads photos and albums through a provider model and passes each result to a photo view or an
 * album view. Each constructor sets only one of the two views, so getRecently and getAlbum need a
 * presenter built with a PhotoView, and getAlbums needs one built with an AlbumView.
 */
package com.valrerel.framework.mvp.impl;

import android.content.Context;

import com.valrerel.framework.base.BasePresenterImpl;
import com.valrerel.framework.bean.AlbumBean;
import com.valrerel.framework.mvp.ImageContract;
import com.valrerel.framework.mvp.model.ProviderModel;
import com.valrerel.framework.mvp.model.impl.ProviderModelImpl;

import java.util.List;

public class ImagePresenterImpl extends BasePresenterImpl implements ImageContract.ImagePresenter {
    private ProviderModel mProviderModel;
    private ImageContract.PhotoView mPhotoView;
    private ImageContract.AlbumView mAlbumView;

    public ImagePresenterImpl(Context context, ImageContract.PhotoView view) {
        mPhotoView = view;
        mProviderModel = new ProviderModelImpl(context);
    }

    public ImagePresenterImpl(Context context, ImageContract.AlbumView view) {
        mAlbumView = view;
        mProviderModel = new ProviderModelImpl(context);
    }

    /**
     * 获取最近的照片列表
     */
    @Override
    public void getRecently() {
        // Each AlbumBean the provider emits goes to the photo view as it arrives; only onNext is
        // overridden, so the other callbacks keep SubscriberEx's behaviour.
        mProviderModel.getAllPic(new SubscriberEx<AlbumBean>(this) {

            @Override
            public void onNext(AlbumBean albumBean) {
                mPhotoView.refresh(albumBean);
            }
        });
    }

    /**
     * 获取指定相册的照片列表
     *
     * @param albumPath 相册路径
     */
    @Override
    public void getAlbum(String albumPath) {
        mProviderModel.getAlbum(albumPath, new SubscriberEx<AlbumBean>(this) {

            @Override
            public void onNext(AlbumBean albumBean) {
                mPhotoView.refresh(albumBean);
            }
        });
    }

    /**
     * 获取所有相册列表
     */
    @Override
    public void getAlbums() {
        // The whole album list arrives as one value and is handed to the album view in a single
        // refresh call.
        mProviderModel.getAlbums(new SubscriberEx<List<AlbumBean>>(this) {

            @Override
            public void onNext(List<AlbumBean> albumBeen) {
                mAlbumView.refresh(albumBeen);
            }
        });
    }

}
