/*
 * Holds a bank card record (id, name, phone, idnumber, an int bank, bankname, cardnumber and an
 * icon string) and moves it through an Android Parcel. writeToParcel and the protected Parcel
 * constructor walk the fields in the same order, and CREATOR calls that constructor, so a bean
 * written by one is rebuilt by the other. getBeanType reports TYPE_BANK_CARD.
 */
package com.valrerel.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrerel.framework.base.BaseBean;

public class BankCardBean extends BaseBean {

    private long id;
    private String name;
    private String phone;
    private String idnumber;
    private int bank;
    private String bankname;
    private String cardnumber;
    private String icon;

    public String getIcon() {
        return icon;
    }

    public BankCardBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public long getId() {
        return id;
    }

    public BankCardBean setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public BankCardBean setName(String name) {
        this.name = name;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public BankCardBean setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public BankCardBean setIdnumber(String idnumber) {
        this.idnumber = idnumber;
        return this;
    }

    public int getBank() {
        return bank;
    }

    public BankCardBean setBank(int bank) {
        this.bank = bank;
        return this;
    }

    public String getBankname() {
        return bankname;
    }

    public BankCardBean setBankname(String bankname) {
        this.bankname = bankname;
        return this;
    }

    public String getCardnumber() {
        return cardnumber;
    }

    public BankCardBean setCardnumber(String cardnumber) {
        this.cardnumber = cardnumber;
        return this;
    }

    @Override
    public int getBeanType() {
        return TYPE_BANK_CARD;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: long id, three strings, int bank, then three
        // strings. The Parcel constructor must read in exactly this sequence, or values land in
        // the wrong fields.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.idnumber);
        dest.writeInt(this.bank);
        dest.writeString(this.bankname);
        dest.writeString(this.cardnumber);
        dest.writeString(this.icon);
    }

    public BankCardBean() {
    }

    /**
     * Mirrors writeToParcel step by step, so adding a field means adding a write and a read at the
     * same position in both.
     */
    protected BankCardBean(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.phone = in.readString();
        this.idnumber = in.readString();
        this.bank = in.readInt();
        this.bankname = in.readString();
        this.cardnumber = in.readString();
        this.icon = in.readString();
    }

    /**
     * Android uses this static field to rebuild beans from a Parcel and to size arrays of them;
     * newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<BankCardBean> CREATOR = new Parcelable.Creator<BankCardBean>() {
        @Override
        public BankCardBean createFromParcel(Parcel source) {
            return new BankCardBean(source);
        }

        @Override
        public BankCardBean[] newArray(int size) {
            return new BankCardBean[size];
        }
    };
}
