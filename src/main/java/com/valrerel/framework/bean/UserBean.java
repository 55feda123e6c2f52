/*
 * Holds a user's account data as a chainable bean whose setters all return this, and getHeadpic
 * turns the stored relative picture path into a full address on a fixed file server. The object
 * moves between components as a parcel: writeToParcel writes it, and CREATOR rebuilds it through
 * the protected Parcel constructor, which must read the fields in the same order they were
 * written. The class also declares Serializable on top of its parcel support.
 */
package com.valrerel.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrerel.framework.base.BaseBean;

import java.io.Serializable;

public class UserBean extends BaseBean implements Serializable {
    private long id;
    private int type;
    private String phone;
    private String ticket;
    /**
     * Stored relative to the file server; the getter adds the server prefix on every read, so
     * setHeadpic expects the relative form.
     */
    private String headpic;

    private int state;
    /**
     * The three fund amounts are doubles; the parcel writes them in the order balance, nosett,
     * sett, and the reader takes them back in that same order.
     */
    private double fundbalance;
    private double fundnosett;
    private double fundsett;

    /**
     * Nested point, written with writeParcelable and read back with PointBean's class loader; a
     * null location comes back as null.
     */
    private PointBean location;

    private int verifystate;
    private String verifyname;
    private int vehicleid;
    private int releasestate;

    public long getId() {
        return id;
    }

    public UserBean setId(long id) {
        this.id = id;
        return this;
    }

    public int getType() {
        return type;
    }

    public UserBean setType(int type) {
        this.type = type;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public UserBean setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getTicket() {
        return ticket;
    }

    public UserBean setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public String getHeadpic() {
        // Joins the fixed server prefix and the stored path on each call, so a value read here and
        // passed back into setHeadpic would carry the prefix twice.
        return "http://files.example:88/" + headpic;
    }

    public UserBean setHeadpic(String headpic) {
        this.headpic = headpic;
        return this;
    }

    public int getState() {
        return state;
    }

    public UserBean setState(int state) {
        this.state = state;
        return this;
    }

    public double getFundbalance() {
        return fundbalance;
    }

    public UserBean setFundbalance(double fundbalance) {
        this.fundbalance = fundbalance;
        return this;
    }

    public double getFundnosett() {
        return fundnosett;
    }

    public UserBean setFundnosett(double fundnosett) {
        this.fundnosett = fundnosett;
        return this;
    }

    public double getFundsett() {
        return fundsett;
    }

    public UserBean setFundsett(double fundsett) {
        this.fundsett = fundsett;
        return this;
    }

    public int getVerifystate() {
        return verifystate;
    }

    public UserBean setVerifystate(int verifystate) {
        this.verifystate = verifystate;
        return this;
    }

    public String getVerifyname() {
        return verifyname;
    }

    public UserBean setVerifyname(String verifyname) {
        this.verifyname = verifyname;
        return this;
    }

    public int getVehicleid() {
        return vehicleid;
    }

    public UserBean setVehicleid(int vehicleid) {
        this.vehicleid = vehicleid;
        return this;
    }

    public int getReleasestate() {
        return releasestate;
    }

    public UserBean setReleasestate(int releasestate) {
        this.releasestate = releasestate;
        return this;
    }

    public PointBean getLocation() {
        return location;
    }

    public UserBean setLocation(PointBean location) {
        this.location = location;
        return this;
    }

    @Override
    public int getBeanType() {
        // Returns the TYPE_USER constant from BaseBean, which marks this bean kind among the
        // BaseBean subclasses.
        return TYPE_USER;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format. Location is written after the fund amounts, not
        // in field declaration order, and the Parcel constructor must follow this order exactly or
        // every later field reads shifted values.
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.phone);
        dest.writeString(this.ticket);
        dest.writeString(this.headpic);
        dest.writeInt(this.state);
        dest.writeDouble(this.fundbalance);
        dest.writeDouble(this.fundnosett);
        dest.writeDouble(this.fundsett);
        dest.writeParcelable(this.location, flags);
        dest.writeInt(this.verifystate);
        dest.writeString(this.verifyname);
        dest.writeInt(this.vehicleid);
        dest.writeInt(this.releasestate);
    }

    public UserBean() {
    }

    /**
     * Called by CREATOR; reads the same sequence that writeToParcel wrote, ending with
     * verifystate, verifyname, vehicleid and releasestate.
     */
    protected UserBean(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.phone = in.readString();
        this.ticket = in.readString();
        this.headpic = in.readString();
        this.state = in.readInt();
        this.fundbalance = in.readDouble();
        this.fundnosett = in.readDouble();
        this.fundsett = in.readDouble();
        this.location = in.readParcelable(PointBean.class.getClassLoader());
        this.verifystate = in.readInt();
        this.verifyname = in.readString();
        this.vehicleid = in.readInt();
        this.releasestate = in.readInt();
    }

    /**
     * Parcel factory: createFromParcel hands off to the Parcel constructor, and newArray allocates
     * a typed array of null slots.
     */
    public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };
}
