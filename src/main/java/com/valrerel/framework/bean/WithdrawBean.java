/*
 * Holds a withdrawal record: an id, an amount, an arrival date and a BankCardBean, with chainable
 * setters that return this. It is parceled in the order id, money, arrive, card, with the arrival
 * date written as epoch milliseconds and -1 standing for null. CREATOR rebuilds it through the
 * Parcel constructor in that same order.
 */
package com.valrerel.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrerel.framework.base.BaseBean;

import java.util.Date;

public class WithdrawBean extends BaseBean {
    private long id;
    private double money;
    private Date arrive;
    private BankCardBean card;

    public long getId() {
        return id;
    }

    public WithdrawBean setId(long id) {
        this.id = id;
        return this;
    }

    public double getMoney() {
        return money;
    }

    public WithdrawBean setMoney(double money) {
        this.money = money;
        return this;
    }

    public Date getArrive() {
        return arrive;
    }

    public WithdrawBean setArrive(Date arrive) {
        this.arrive = arrive;
        return this;
    }

    public BankCardBean getCard() {
        return card;
    }

    public WithdrawBean setCard(BankCardBean card) {
        this.card = card;
        return this;
    }

    @Override
    public int getBeanType() {
        return TYPE_BANK_WITHDRAW;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeDouble(this.money);
        // A missing arrival date is written as -1, since a long slot cannot hold null.
        dest.writeLong(this.arrive != null ? this.arrive.getTime() : -1);
        dest.writeParcelable(this.card, flags);
    }

    public WithdrawBean() {
    }

    protected WithdrawBean(Parcel in) {
        this.id = in.readLong();
        this.money = in.readDouble();
        long tmpArrive = in.readLong();
        // A stored -1 becomes null again, matching how the write side encodes a missing date.
        this.arrive = tmpArrive == -1 ? null : new Date(tmpArrive);
        this.card = in.readParcelable(BankCardBean.class.getClassLoader());
    }

    /**
     * Parcel factory that hands off to the Parcel constructor.
     */
    public static final Parcelable.Creator<WithdrawBean> CREATOR = new Parcelable.Creator<WithdrawBean>() {
        @Override
        public WithdrawBean createFromParcel(Parcel source) {
            return new WithdrawBean(source);
        }

        @Override
        public WithdrawBean[] newArray(int size) {
            return new WithdrawBean[size];
        }
    };
}
