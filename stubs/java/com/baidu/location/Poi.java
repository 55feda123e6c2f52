// Stand-in for the Baidu Location SDK's nearby point of interest of a fix.
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

public final class Poi implements Parcelable {
    private final String id;
    private final String name;
    private final double rank;

    public Poi(String id, String name, double rank) {
        this.id = id;
        this.name = name;
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeDouble(rank);
    }

    public static final Creator<Poi> CREATOR = new Creator<Poi>() {
        @Override
        public Poi createFromParcel(Parcel source) {
            return new Poi(source.readString(), source.readString(), source.readDouble());
        }

        @Override
        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };
}
