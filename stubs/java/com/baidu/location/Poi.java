// Stand-in for the Baidu Location SDK's nearby point of interest of a fix.
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Keeps only the name; the SDK's Poi also carries an id and a rank.
 */
public final class Poi implements Parcelable {
    private final String name;

    private Poi(String name) {
        this.name = name;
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
        dest.writeString(name);
    }

    public static final Creator<Poi> CREATOR = new Creator<Poi>() {
        @Override
        public Poi createFromParcel(Parcel source) {
            return new Poi(source.readString());
        }

        @Override
        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };
}
