/*
 * Holds a discount record (id, title, content, created and expiretime dates, an int type and the
 * doubles amount, discount and fullamount) and serializes it through an Android Parcel.
 * writeToParcel and the protected Parcel constructor share one field order. The two Date fields
 * travel as epoch-millisecond longs, with -1 standing for null. CREATOR rebuilds beans through
 * that constructor, and getBeanType reports TYPE_DISCOUNT_TICKET.
 */
package com.valrerel.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrerel.framework.base.BaseBean;

import java.util.Date;

public class DiscountBean extends BaseBean {

    private long id;
    private String title;
    private String content;
    private Date created;
    private Date expiretime;
    private int type;
    private double amount;
    private double discount;
    private double fullamount;

    public long getId() {
        return id;
    }

    public DiscountBean setId(long id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DiscountBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public DiscountBean setContent(String content) {
        this.content = content;
        return this;
    }

    public Date getCreated() {
        return created;
    }

    public DiscountBean setCreated(Date created) {
        this.created = created;
        return this;
    }

    public Date getExpiretime() {
        return expiretime;
    }

    public DiscountBean setExpiretime(Date expiretime) {
        this.expiretime = expiretime;
        return this;
    }

    public int getType() {
        return type;
    }

    public DiscountBean setType(int type) {
        this.type = type;
        return this;
    }

    public double getAmount() {
        return amount;
    }

    public DiscountBean setAmount(double amount) {
        this.amount = amount;
        return this;
    }

    public double getDiscount() {
        return discount;
    }

    public DiscountBean setDiscount(double discount) {
        this.discount = discount;
        return this;
    }

    public double getFullamount() {
        return fullamount;
    }

    public DiscountBean setFullamount(double fullamount) {
        this.fullamount = fullamount;
        return this;
    }

    @Override
    public int getBeanType() {
        return TYPE_DISCOUNT_TICKET;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        // A null Date is written as -1; otherwise its getTime() is written, so a created of 1500
        // ms is written as 1500. A Date whose getTime() is exactly -1 therefore reads back as
        // null.
        dest.writeLong(this.created != null ? this.created.getTime() : -1);
        dest.writeLong(this.expiretime != null ? this.expiretime.getTime() : -1);
        dest.writeInt(this.type);
        dest.writeDouble(this.amount);
        dest.writeDouble(this.discount);
        dest.writeDouble(this.fullamount);
    }

    public DiscountBean() {
    }

    /**
     * Reads a long, two strings, two date longs, an int and three doubles, matching
     * writeToParcel's order exactly.
     */
    protected DiscountBean(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.content = in.readString();
        // Reverses the -1 encoding: 1500 becomes new Date(1500) and -1 becomes null, so the Date
        // objects are new instances rather than the ones that were written.
        long tmpCreated = in.readLong();
        this.created = tmpCreated == -1 ? null : new Date(tmpCreated);
        long tmpExpiretime = in.readLong();
        this.expiretime = tmpExpiretime == -1 ? null : new Date(tmpExpiretime);
        this.type = in.readInt();
        this.amount = in.readDouble();
        this.discount = in.readDouble();
        this.fullamount = in.readDouble();
    }

    /**
     * The static CREATOR field lets Android rebuild DiscountBean instances and typed arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<DiscountBean> CREATOR = new Parcelable.Creator<DiscountBean>() {
        @Override
        public DiscountBean createFromParcel(Parcel source) {
            return new DiscountBean(source);
        }

        @Override
        public DiscountBean[] newArray(int size) {
            return new DiscountBean[size];
        }
    };
}
