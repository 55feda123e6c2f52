/*
 * Holds an int id, region and type, a scope string and a double price, with chainable setters. It
 * serializes them through an Android Parcel whose write and read orders match field by field, and
 * getBeanType returns the literal 0.
 */
package com.valrerel.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrerel.framework.base.BaseBean;

public class CargoBean extends BaseBean {

    private int id;
    private int region;
    private int type;
    private String scope;
    private double price;

    public int getId() {
        return id;
    }

    public CargoBean setId(int id) {
        this.id = id;
        return this;
    }

    public int getRegion() {
        return region;
    }

    public CargoBean setRegion(int region) {
        this.region = region;
        return this;
    }

    public int getType() {
        return type;
    }

    public CargoBean setType(int type) {
        this.type = type;
        return this;
    }

    public String getScope() {
        return scope;
    }

    public CargoBean setScope(String scope) {
        this.scope = scope;
        return this;
    }

    public double getPrice() {
        return price;
    }

    public CargoBean setPrice(double price) {
        this.price = price;
        return this;
    }

    @Override
    public int getBeanType() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is int id, int region, int type, string scope, double price. The Parcel
        // constructor reads the same sequence, so reordering either side alone would shift values
        // into the wrong fields.
        dest.writeInt(this.id);
        dest.writeInt(this.region);
        dest.writeInt(this.type);
        dest.writeString(this.scope);
        dest.writeDouble(this.price);
    }

    public CargoBean() {
    }

    protected CargoBean(Parcel in) {
        this.id = in.readInt();
        this.region = in.readInt();
        this.type = in.readInt();
        this.scope = in.readString();
        this.price = in.readDouble();
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor, and newArray returns an
     * array of the given size with every slot null.
     */
    public static final Parcelable.Creator<CargoBean> CREATOR = new Parcelable.Creator<CargoBean>() {
        @Override
        public CargoBean createFromParcel(Parcel source) {
            return new CargoBean(source);
        }

        @Override
        public CargoBean[] newArray(int size) {
            return new CargoBean[size];
        }
    };
}
