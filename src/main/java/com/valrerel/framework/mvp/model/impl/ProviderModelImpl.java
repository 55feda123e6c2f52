/*
 * Builds photo albums from the device's image paths for a subscriber. Each public method wraps the
 * same path query in an RxJava Observable and maps the path list to one album or a list of albums.
 * The query and the mapping run on the io scheduler, and the result is delivered on the Android
 * main thread. Every subscription runs the query again, and nothing is cached between calls.
 */
package com.valrerel.framework.mvp.model.impl;

import android.content.Context;

import com.valrerel.framework.base.BaseModelImpl;
import com.valrerel.framework.bean.AlbumBean;
import com.valrerel.framework.mvp.model.ProviderModel;
import com.valrerel.framework.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProviderModelImpl extends BaseModelImpl implements ProviderModel {

    private Context mContext;

    public ProviderModelImpl(Context context) {
        mContext = context;
    }

    // The media query. fromCallable runs it at subscription, so on the io scheduler.
    private Callable<List<String>> mAllImagePaths = new Callable<List<String>>() {
        @Override
        public List<String> call() {
            // All three methods share this query. The mappers call isEmpty on its result, so a
            // null list would fail the stream and reach the subscriber's onError.
            return ImageUtils.getAllImagePaths(mContext, 0);
        }
    };

    @Override
    public void getAllPic(Subscriber<AlbumBean> subscriber) {
        // The path list is read and mapped on io, and the subscriber is called on the main thread.
        Observable.fromCallable(mAllImagePaths).map(new Func1<List<String>, AlbumBean>() {
            @Override
            public AlbumBean call(List<String> paths) {
                AlbumBean entity = new AlbumBean();
                // With no images, the subscriber gets an empty album without a cover.
                if (!paths.isEmpty()) {
                    entity.setPic(paths.get(0));
                }
                entity.setName("最近照片");
                entity.setFolder(null);
                entity.setPics(paths);
                return entity;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void getAlbum(final String folder, Subscriber<AlbumBean> subscriber) {
        Observable.fromCallable(mAllImagePaths).map(new Func1<List<String>, AlbumBean>() {
            @Override
            public AlbumBean call(List<String> paths) {
                AlbumBean entity = new AlbumBean();
                // When the query finds no paths, the album is returned with no field set, so name,
                // folder and pics keep whatever AlbumBean holds by default.
                if (!paths.isEmpty()) {
                    entity.setPic(paths.get(0));
                    // The name is the last path segment, so folder "/s/DCIM" gives "DCIM". A
                    // folder with no "/" keeps its whole text, since lastIndexOf gives -1 and the
                    // substring starts at 0.
                    entity.setName(folder.substring(folder.lastIndexOf("/") + 1));
                    entity.setFolder(folder);
                    entity.setPics(new ArrayList<String>());
                    for (String path : paths) {
                        // Keeps only direct children of the folder. With folder "/s/DCIM",
                        // "/s/DCIM/a.jpg" is kept, while "/s/DCIM/x/b.jpg" and "/s/DCIM2/c.jpg"
                        // are dropped.
                        if (path.startsWith(folder) && path.replace(folder + "/", "").indexOf("/") == -1) {
                            entity.getPics().add(path);
                        }
                    }
                }
                return entity;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void getAlbums(Subscriber<List<AlbumBean>> subscriber) {
        Observable.fromCallable(mAllImagePaths).map(new Func1<List<String>, List<AlbumBean>>(){
            @Override
            public List<AlbumBean> call(List<String> paths) {
                List<AlbumBean> albums = new ArrayList<>();
                // With no paths the list stays empty, so not even the all-photos album is added.
                if (!paths.isEmpty()) {
                    AlbumBean entity = new AlbumBean();
                    entity.setPic(paths.get(0));
                    entity.setName("最近照片");
                    entity.setFolder(null);
                    entity.setPics(paths);
                    albums.add(entity);
                    Map<String, AlbumBean> folders = new HashMap<>();
                    for (String path: paths) {
                        // Groups paths by parent directory, so "/s/DCIM/a.jpg" maps to "/s/DCIM".
                        // Each path needs a "/" here, because lastIndexOf would otherwise return
                        // -1 and substring(0, -1) throws.
                        String folder = path.substring(0, path.lastIndexOf("/"));
                        if (!folders.containsKey(folder)) {
                            // The first path met for a folder becomes its cover, so covers follow
                            // the order in which the query returns paths.
                            folders.put(folder, new AlbumBean().setPic(path).
                                    setName(folder.substring(folder.lastIndexOf("/") + 1)).
                                    setFolder(folder).setPics(new ArrayList<String>()));
                        }
                        folders.get(folder).getPics().add(path);
                    }
                    // Folder albums come after the all-photos album in HashMap iteration order,
                    // which is not sorted or otherwise defined.
                    for (Map.Entry<String, AlbumBean> folder: folders.entrySet()) {
                        albums.add(folder.getValue());
                    }
                }
                return albums;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

}
