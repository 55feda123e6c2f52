/*
 * Holds one system message with chained setters: id, type, subseries, title, text, data, time and
 * a read flag. The bean always reports the system-message type. It can be written to and read from
 * a Parcel in a fixed field order.
 */
package com.valrerel.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrerel.framework.base.BaseBean;

import java.util.Date;

public class MessageBean extends BaseBean {
    /**
     * Intended values for read, though nothing in this class limits read to these two.
     */
    public static final int READ_NO = 0;
    public static final int READ_YES = 1;

    private long id;
    private int type;
    private int subseries;
    private String title;
    private String info;
    private String data;
    private Date time;
    private int read;

    public long getId() {
        return id;
    }

    public MessageBean setId(long id) {
        this.id = id;
        return this;
    }

    public int getType() {
        return type;
    }

    public MessageBean setType(int type) {
        this.type = type;
        return this;
    }

    public int getSubseries() {
        return subseries;
    }

    public MessageBean setSubseries(int subseries) {
        this.subseries = subseries;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MessageBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getInfo() {
        return info;
    }

    public MessageBean setInfo(String info) {
        this.info = info;
        return this;
    }

    public String getData() {
        return data;
    }

    public MessageBean setData(String data) {
        this.data = data;
        return this;
    }

    public Date getTime() {
        return time;
    }

    public MessageBean setTime(Date time) {
        this.time = time;
        return this;
    }

    public int getRead() {
        return read;
    }

    public MessageBean setRead(int read) {
        this.read = read;
        return this;
    }

    @Override
    public int getBeanType() {
        // Every message reports the same bean type, whatever its own type field holds.
        return TYPE_SYSTEM_MSG;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeInt(this.subseries);
        dest.writeString(this.title);
        dest.writeString(this.info);
        dest.writeString(this.data);
        // A null time is written as -1, and the reading constructor turns -1 back into null.
        dest.writeLong(this.time != null ? this.time.getTime() : -1);
        dest.writeInt(this.read);
    }

    public MessageBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added to one must
     * go at the same place in the other.
     */
    protected MessageBean(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.subseries = in.readInt();
        this.title = in.readString();
        this.info = in.readString();
        this.data = in.readString();
        long tmpTime = in.readLong();
        this.time = tmpTime == -1 ? null : new Date(tmpTime);
        this.read = in.readInt();
    }

    /**
     * Used by the Parcelable machinery to rebuild messages from a parcel and to allocate arrays of
     * them.
     */
    public static final Parcelable.Creator<MessageBean> CREATOR = new Parcelable.Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel source) {
            return new MessageBean(source);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };
}
