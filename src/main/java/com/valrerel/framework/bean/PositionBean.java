/*
 * Carries one place with chained setters and Parcelable support. It holds region fields (bdid,
 * code, superior, name, type, zoom and a city flag), coordinates, a readable address and an
 * optional raw Baidu location. The parcel form writes the fields in a fixed order, and the parcel
 * constructor reads them back in that same order.
 */
package com.valrerel.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.location.BDLocation;
import com.valrerel.framework.base.BaseBean;

/**
 * 地理位置: 一行 geocode 数据, 加上当前坐标, 地址和百度定位原始结果
 */
public class PositionBean extends BaseBean {
    private int bdid;
    private int code;
    private int superior;
    private String name;
    private int type;
    /**
     * Longitude and latitude are written and read as doubles, so they survive a parcel round trip
     * unchanged.
     */
    private double lon;
    private double lat;
    private int zoom;
    private boolean city;
    private String addr;
    /**
     * The raw result from the Baidu location library, kept next to the fields taken from it.
     */
    private BDLocation ext;

    /**
     * bdid can be set and is written to the parcel, but this class gives it no getter.
     */
    public PositionBean setBdid(int bdid) {
        this.bdid = bdid;
        return this;
    }

    public int getCode() {
        return code;
    }

    public PositionBean setCode(int code) {
        this.code = code;
        return this;
    }

    public int getSuperior() {
        return superior;
    }

    public PositionBean setSuperior(int superior) {
        this.superior = superior;
        return this;
    }

    public String getName() {
        return name;
    }

    public PositionBean setName(String name) {
        this.name = name;
        return this;
    }

    public int getType() {
        return type;
    }

    public PositionBean setType(int type) {
        this.type = type;
        return this;
    }

    public double getLon() {
        return lon;
    }

    public PositionBean setLon(double lon) {
        this.lon = lon;
        return this;
    }

    public double getLat() {
        return lat;
    }

    public PositionBean setLat(double lat) {
        this.lat = lat;
        return this;
    }

    public int getZoom() {
        return zoom;
    }

    public PositionBean setZoom(int zoom) {
        this.zoom = zoom;
        return this;
    }

    public boolean isCity() {
        return city;
    }

    public PositionBean setCity(boolean city) {
        this.city = city;
        return this;
    }

    public String getAddr() {
        return addr;
    }

    public PositionBean setAddr(String addr) {
        this.addr = addr;
        return this;
    }

    public BDLocation getExt() {
        return ext;
    }

    public PositionBean setExt(BDLocation ext) {
        this.ext = ext;
        return this;
    }

    @Override
    public int getBeanType() {
        // Every position reports the same bean type, whatever its own type field holds.
        return TYPE_SYSTEM_POSITION;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bdid);
        dest.writeInt(this.code);
        dest.writeInt(this.superior);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeDouble(this.lon);
        dest.writeDouble(this.lat);
        dest.writeInt(this.zoom);
        // The boolean is stored as one byte, 1 or 0. On reading, any non-zero byte counts as true.
        dest.writeByte(this.city ? (byte) 1 : (byte) 0);
        dest.writeString(this.addr);
        // BDLocation is itself Parcelable, so it nests inside this parcel. A null ext is written
        // as null and reads back as null.
        dest.writeParcelable(this.ext, flags);
    }

    public PositionBean() {
    }

    /**
     * The read order must match writeToParcel exactly. A change to one without the other shifts
     * every later field.
     */
    protected PositionBean(Parcel in) {
        this.bdid = in.readInt();
        this.code = in.readInt();
        this.superior = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
        this.lon = in.readDouble();
        this.lat = in.readDouble();
        this.zoom = in.readInt();
        this.city = in.readByte() != 0;
        this.addr = in.readString();
        // The BDLocation class loader lets the nested object be rebuilt when this parcel is read.
        this.ext = in.readParcelable(BDLocation.class.getClassLoader());
    }

    public static final Parcelable.Creator<PositionBean> CREATOR = new Parcelable.Creator<PositionBean>() {
        @Override
        public PositionBean createFromParcel(Parcel source) {
            return new PositionBean(source);
        }

        @Override
        public PositionBean[] newArray(int size) {
            return new PositionBean[size];
        }
    };
}
