// Stand-in for the Baidu Location SDK's location fix.
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only coordinates, city code, address, description, POI list, location type and network
 * type, while the Baidu SDK's BDLocation also carries values such as radius, time, speed, province
 * and city, which this stub has no getters for.
 */
public class BDLocation implements Parcelable {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private double latitude;
    private double longitude;
    private String cityCode;
    private String addrStr;
    private String locationDescribe;
    private List<Poi> poiList = new ArrayList<>();
    private int locType = TypeCriteriaException;
    private String networkLocationType;

    public BDLocation() {
    }

    public BDLocation(BDLocation other) {
        latitude = other.latitude;
        longitude = other.longitude;
        cityCode = other.cityCode;
        addrStr = other.addrStr;
        locationDescribe = other.locationDescribe;
        poiList = new ArrayList<>(other.poiList);
        locType = other.locType;
        networkLocationType = other.networkLocationType;
    }

    protected BDLocation(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        cityCode = in.readString();
        addrStr = in.readString();
        locationDescribe = in.readString();
        in.readTypedList(poiList, Poi.CREATOR);
        locType = in.readInt();
        networkLocationType = in.readString();
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Baidu's city code, e.g. "340" for Shenzhen. */
    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public boolean hasAddr() {
        return addrStr != null;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }

    /** Empty: the stand-in device names no nearby points. */
    public List<Poi> getPoiList() {
        return poiList;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    /** "wf" (wifi) or "cl" (cell) for a network fix. */
    public String getNetworkLocationType() {
        return networkLocationType;
    }

    public void setNetworkLocationType(String networkLocationType) {
        this.networkLocationType = networkLocationType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes just these eight fields in this order, which the Parcel constructor reads back, so
     * the parcel layout is this stub's own and not that of the Baidu SDK's class.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(cityCode);
        dest.writeString(addrStr);
        dest.writeString(locationDescribe);
        dest.writeTypedList(poiList);
        dest.writeInt(locType);
        dest.writeString(networkLocationType);
    }

    public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel source) {
            return new BDLocation(source);
        }

        @Override
        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };
}
