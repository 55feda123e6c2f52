/*
 * Holds a vehicle record as a chainable bean whose setters return this: an id, a name, a region
 * code, and dimension, weight and pricing figures kept as floats. writeToParcel flattens it, and
 * CREATOR rebuilds it through the protected Parcel constructor. getBeanType tags it with
 * TYPE_CITY_VEHICLE from BaseBean.
 */
package com.valrerel.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrerel.framework.base.BaseBean;

public class VehicleBean extends BaseBean {
    private int id;
    private String name;
    private int region;
    private float length;
    private float width;
    private float height;
    private float weight;
    private float starting;
    private float price;

    public int getId() {
        return id;
    }

    public VehicleBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public VehicleBean setName(String name) {
        this.name = name;
        return this;
    }

    public int getRegion() {
        return region;
    }

    public VehicleBean setRegion(int region) {
        this.region = region;
        return this;
    }

    public float getLength() {
        return length;
    }

    public VehicleBean setLength(float length) {
        this.length = length;
        return this;
    }

    public float getWidth() {
        return width;
    }

    public VehicleBean setWidth(float width) {
        this.width = width;
        return this;
    }

    public float getHeight() {
        return height;
    }

    public VehicleBean setHeight(float height) {
        this.height = height;
        return this;
    }

    public float getWeight() {
        return weight;
    }

    public VehicleBean setWeight(float weight) {
        this.weight = weight;
        return this;
    }

    public float getStarting() {
        return starting;
    }

    public VehicleBean setStarting(float starting) {
        this.starting = starting;
        return this;
    }

    public float getPrice() {
        return price;
    }

    public VehicleBean setPrice(float price) {
        this.price = price;
        return this;
    }

    @Override
    public int getBeanType() {
        return TYPE_CITY_VEHICLE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The wire order is id, region, name, then the six floats. Region comes before name even
        // though the fields are declared the other way round, and the Parcel constructor follows
        // this same order.
        dest.writeInt(this.id);
        dest.writeInt(this.region);
        dest.writeString(this.name);
        dest.writeFloat(this.length);
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
        dest.writeFloat(this.weight);
        dest.writeFloat(this.starting);
        dest.writeFloat(this.price);
    }

    public VehicleBean() {
    }

    /**
     * Reads back in the exact write order; changing either side without the other shifts every
     * value that follows.
     */
    protected VehicleBean(Parcel in) {
        this.id = in.readInt();
        this.region = in.readInt();
        this.name = in.readString();
        this.length = in.readFloat();
        this.width = in.readFloat();
        this.height = in.readFloat();
        this.weight = in.readFloat();
        this.starting = in.readFloat();
        this.price = in.readFloat();
    }

    /**
     * Parcel factory that hands off to the Parcel constructor and allocates typed arrays.
     */
    public static final Parcelable.Creator<VehicleBean> CREATOR = new Parcelable.Creator<VehicleBean>() {
        @Override
        public VehicleBean createFromParcel(Parcel source) {
            return new VehicleBean(source);
        }

        @Override
        public VehicleBean[] newArray(int size) {
            return new VehicleBean[size];
        }
    };
}
