/*
 * Declares asynchronous picture queries: every album, one album by folder, and all pictures
 * gathered into a single AlbumBean.
 */
package com.valrerel.framework.mvp.model;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.AlbumBean;

import java.util.List;

import rx.Subscriber;

public interface ProviderModel extends BaseContract.BaseModel{
    void getAlbums(Subscriber<List<AlbumBean>> subscriber);

    void getAlbum(String folder, Subscriber<AlbumBean> subscriber);

    void getAllPic(Subscriber<AlbumBean> subscriber);
}
