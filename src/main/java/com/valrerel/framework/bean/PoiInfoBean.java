/*
 * Wraps a single Baidu map-search PoiInfo in a BaseBean subtype that reports TYPE_SYSTEM_POIINFO;
 * parceling is delegated entirely to PoiInfo's own Parcelable support.
 */
package com.valrerel.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.search.core.PoiInfo;
import com.valrerel.framework.base.BaseBean;

public class PoiInfoBean extends BaseBean {
    private PoiInfo poiInfo;

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    public PoiInfoBean setPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
        return this;
    }

    @Override
    public int getBeanType() {
        return TYPE_SYSTEM_POIINFO;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the object's data, and a null poiInfo is
        // written as a null marker that reads back as null.
        dest.writeParcelable(this.poiInfo, flags);
    }

    public PoiInfoBean() {
    }

    protected PoiInfoBean(Parcel in) {
        // PoiInfo's class loader is passed so that the stored class name can be resolved to the
        // map SDK's class when reading.
        this.poiInfo = in.readParcelable(PoiInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<PoiInfoBean> CREATOR = new Parcelable.Creator<PoiInfoBean>() {
        @Override
        public PoiInfoBean createFromParcel(Parcel source) {
            return new PoiInfoBean(source);
        }

        @Override
        public PoiInfoBean[] newArray(int size) {
            return new PoiInfoBean[size];
        }
    };
}
