/*
 * Holds one photo album with chained setters and Parcelable support, so an album can be passed
 * between screens. The album has a cover path, a name, a folder and a list of picture paths. The
 * parcel constructor reads the fields in the same order that writeToParcel writes them.
 */
package com.valrerel.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 相册: 封面, 名称, 目录(null 为全部图片), 图片路径
 */
public class AlbumBean implements Parcelable {
    private String pic;
    private String name;
    private String folder;
    private List<String> pics;

    public String getPic() {
        return pic;
    }

    public AlbumBean setPic(String pic) {
        this.pic = pic;
        return this;
    }

    public String getName() {
        return name;
    }

    public AlbumBean setName(String name) {
        this.name = name;
        return this;
    }

    public String getFolder() {
        return folder;
    }

    public AlbumBean setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public List<String> getPics() {
        return pics;
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show up here.
     */
    public AlbumBean setPics(List<String> pics) {
        this.pics = pics;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pic);
        dest.writeString(this.name);
        dest.writeString(this.folder);
        // writeStringList writes a null list as null, and createStringArrayList reads it back as
        // null.
        dest.writeStringList(this.pics);
    }

    public AlbumBean() {
    }

    /**
     * The read order must match writeToParcel exactly. Adding a field means changing both at the
     * same place in the sequence.
     */
    protected AlbumBean(Parcel in) {
        this.pic = in.readString();
        this.name = in.readString();
        this.folder = in.readString();
        this.pics = in.createStringArrayList();
    }

    public static final Parcelable.Creator<AlbumBean> CREATOR = new Parcelable.Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel source) {
            return new AlbumBean(source);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };
}
