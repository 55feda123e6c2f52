// Stand-in for the Baidu search SDK's driving route: straight legs through its nodes, distance in metres.
package com.baidu.mapapi.search.route;

import android.os.Parcel;
import android.os.Parcelable;

public class DrivingRouteLine implements Parcelable {
    /**
     * This holds the straight-line metres between the nodes, unlike the SDK's road route length.
     */
    private final int distance;

    DrivingRouteLine(int distance) {
        this.distance = distance;
    }

    public int getDistance() {
        return distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(distance);
    }

    public static final Creator<DrivingRouteLine> CREATOR = new Creator<DrivingRouteLine>() {
        @Override
        public DrivingRouteLine createFromParcel(Parcel source) {
            return new DrivingRouteLine(source.readInt());
        }

        @Override
        public DrivingRouteLine[] newArray(int size) {
            return new DrivingRouteLine[size];
        }
    };
}
