/*
 * Holds one point of a waybill and serializes it through an Android Parcel. Its fields are the
 * ids, type, a nested PositionBean, username and userphone, room, remark, delivery time and state.
 * writeToParcel and the protected Parcel constructor walk the fields in the same order. The
 * position travels as a nested Parcelable, and deliverytime as an epoch-millisecond long with -1
 * for null. getBeanType reports TYPE_CITY_POINT.
 */
package com.valrerel.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrerel.framework.base.BaseBean;

import java.util.Date;

public class PointBean extends BaseBean {
    private long id;
    private int type;
    private long waybillid;
    private PositionBean position;
    private String username;
    private String userphone;
    private String room;
    private String remark;
    private Date deliverytime;
    private int state;

    public long getId() {
        return id;
    }

    public PointBean setId(long id) {
        this.id = id;
        return this;
    }

    public long getWaybillid() {
        return waybillid;
    }

    public PointBean setWaybillid(long waybillid) {
        this.waybillid = waybillid;
        return this;
    }

    public PositionBean getPosition() {
        return position;
    }

    public PointBean setPosition(PositionBean position) {
        this.position = position;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public PointBean setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getUserphone() {
        return userphone;
    }

    public PointBean setUserphone(String userphone) {
        this.userphone = userphone;
        return this;
    }

    public String getRoom() {
        // Blank rooms are normalized only here: both null and "" come back as null, so callers
        // need one check. The raw field still keeps "", and writeToParcel sends it as it is.
        return room == null || room.isEmpty() ? null : room;
    }

    public PointBean setRoom(String room) {
        this.room = room;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public PointBean setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public Date getDeliverytime() {
        return deliverytime;
    }

    public PointBean setDeliverytime(Date deliverytime) {
        this.deliverytime = deliverytime;
        return this;
    }

    public int getState() {
        return state;
    }

    public PointBean setState(int state) {
        this.state = state;
        return this;
    }

    public int getType() {
        return type;
    }

    public PointBean setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public int getBeanType() {
        return TYPE_CITY_POINT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeLong(this.waybillid);
        // The write order is long, int, long, nested PositionBean, four strings, date long, int;
        // the constructor below reads the same sequence.
        dest.writeParcelable(this.position, flags);
        dest.writeString(this.username);
        dest.writeString(this.userphone);
        dest.writeString(this.room);
        dest.writeString(this.remark);
        // null is written as -1; otherwise getTime() is written, so a delivery time of 7200000 ms
        // is written as 7200000 and read back as new Date(7200000).
        dest.writeLong(this.deliverytime != null ? this.deliverytime.getTime() : -1);
        dest.writeInt(this.state);
    }

    public PointBean() {
    }

    protected PointBean(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.waybillid = in.readLong();
        // PositionBean's class loader lets readParcelable resolve the nested class, and a null
        // position written earlier reads back as null.
        this.position = in.readParcelable(PositionBean.class.getClassLoader());
        this.username = in.readString();
        this.userphone = in.readString();
        this.room = in.readString();
        this.remark = in.readString();
        long tmpDeliverytime = in.readLong();
        this.deliverytime = tmpDeliverytime == -1 ? null : new Date(tmpDeliverytime);
        this.state = in.readInt();
    }

    /**
     * createFromParcel hands the Parcel to the protected constructor; newArray returns a typed
     * array whose slots are all null.
     */
    public static final Parcelable.Creator<PointBean> CREATOR = new Parcelable.Creator<PointBean>() {
        @Override
        public PointBean createFromParcel(Parcel source) {
            return new PointBean(source);
        }

        @Override
        public PointBean[] newArray(int size) {
            return new PointBean[size];
        }
    };
}
