/*
 * Holds one waybill: its type and state codes, its begin, end and optional middle points, cargo,
 * vehicle, owner, pricing and payment data, and a driving route line from the Baidu search SDK.
 * Setters return this for chaining. The picture has two setters, one taking a ready Uri and one
 * building a Uri from a relative path on a fixed file server. The bean moves between components as
 * a parcel: writeToParcel writes every field in one fixed sequence, with nested beans as
 * parcelables and the middle list as a typed list, and the Parcel constructor reads that sequence
 * back. RoutePlanBean reads its state, type and points to decide which map markers to draw.
 */
package com.valrerel.framework.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.valrerel.framework.base.BaseBean;

import java.util.Date;
import java.util.List;

public class WaybillBean extends BaseBean {
    private long id;
    private int type;
    private String code;
    /**
     * Date fields go into the parcel as epoch milliseconds; -1 is written for null and turned back
     * into null when read.
     */
    private Date time;
    /**
     * RoutePlanBean.of reads the begin and end positions, and the end state, without null checks.
     */
    private PointBean begin;
    private PointBean end;
    private String title;
    private int count;
    private String remark;
    private Uri pic;

    private int distance;
    private double money;
    private DiscountBean discount;
    private int paystate;
    /**
     * RoutePlanBean.of compares this state code with the gathered and complete codes using
     * less-than, so a larger value means a later stage.
     */
    private int state;
    private PositionBean city;
    private Date deliverytime;

    private CargoBean cargo;
    private VehicleBean vehicle;
    /**
     * Middle points in visiting order; RoutePlanBean uses them only for exclusive-type waybills,
     * and a null list comes back as null after a parcel round trip.
     */
    private List<PointBean> middle;

    private int paytime;
    private UserBean owner;
    /**
     * Baidu driving route line, written into the parcel with writeParcelable and read back with
     * its own class loader.
     */
    private DrivingRouteLine route;

    public long getId() {
        return id;
    }

    public WaybillBean setId(long id) {
        this.id = id;
        return this;
    }

    public PositionBean getCity() {
        return city;
    }

    public WaybillBean setCity(PositionBean city) {
        this.city = city;
        return this;
    }

    public int getType() {
        return type;
    }

    public WaybillBean setType(int type) {
        this.type = type;
        return this;
    }

    public String getCode() {
        return code;
    }

    public WaybillBean setCode(String code) {
        this.code = code;
        return this;
    }

    public Date getTime() {
        return time;
    }

    public WaybillBean setTime(Date time) {
        this.time = time;
        return this;
    }

    public PointBean getBegin() {
        return begin;
    }

    public WaybillBean setBegin(PointBean begin) {
        this.begin = begin;
        return this;
    }

    public PointBean getEnd() {
        return end;
    }

    public WaybillBean setEnd(PointBean end) {
        this.end = end;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public WaybillBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getCount() {
        return count;
    }

    public WaybillBean setCount(int count) {
        this.count = count;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public WaybillBean setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public Uri getPic() {
        return pic;
    }

    public WaybillBean setPic(Uri pic) {
        this.pic = pic;
        return this;
    }

    public WaybillBean setPic(String path) {
        // Builds the Uri by putting the file server's base in front of the relative path; getPic
        // returns the full Uri, and no getter gives back the relative path.
        this.pic = Uri.parse("http://files.example:88/" + path);
        return this;
    }

    public int getDistance() {
        return distance;
    }

    public WaybillBean setDistance(int distance) {
        this.distance = distance;
        return this;
    }

    public double getMoney() {
        return money;
    }

    public WaybillBean setMoney(double money) {
        this.money = money;
        return this;
    }

    public DiscountBean getDiscount() {
        return discount;
    }

    public WaybillBean setDiscount(DiscountBean discount) {
        this.discount = discount;
        return this;
    }

    public int getPaytime() {
        return paytime;
    }

    public WaybillBean setPaytime(int paytime) {
        this.paytime = paytime;
        return this;
    }

    public int getPaystate() {
        return paystate;
    }

    public WaybillBean setPaystate(int paystate) {
        this.paystate = paystate;
        return this;
    }

    public int getState() {
        return state;
    }

    public WaybillBean setState(int state) {
        this.state = state;
        return this;
    }

    public CargoBean getCargo() {
        return cargo;
    }

    public WaybillBean setCargo(CargoBean cargo) {
        this.cargo = cargo;
        return this;
    }

    public VehicleBean getVehicle() {
        return vehicle;
    }

    public WaybillBean setVehicle(VehicleBean vehicle) {
        this.vehicle = vehicle;
        return this;
    }

    public List<PointBean> getMiddle() {
        return middle;
    }

    public WaybillBean setMiddle(List<PointBean> middle) {
        this.middle = middle;
        return this;
    }

    public UserBean getOwner() {
        return owner;
    }

    public WaybillBean setOwner(UserBean owner) {
        this.owner = owner;
        return this;
    }

    public DrivingRouteLine getRoute() {
        return route;
    }

    public WaybillBean setRoute(DrivingRouteLine route) {
        this.route = route;
        return this;
    }

    public Date getDeliverytime() {
        return deliverytime;
    }

    public WaybillBean setDeliverytime(Date deliverytime) {
        this.deliverytime = deliverytime;
        return this;
    }

    @Override
    public int getBeanType() {
        return TYPE_CITY_WAYBILL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order in this method is the parcel layout; paytime and owner are written after
        // middle, and the constructor must read them in this exact sequence.
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.code);
        // Writes null as -1 so the reader can restore null; the constructor checks for exactly -1.
        dest.writeLong(this.time != null ? this.time.getTime() : -1);
        dest.writeParcelable(this.begin, flags);
        dest.writeParcelable(this.end, flags);
        dest.writeString(this.title);
        dest.writeInt(this.count);
        dest.writeString(this.remark);
        dest.writeParcelable(this.pic, flags);
        dest.writeInt(this.distance);
        dest.writeDouble(this.money);
        dest.writeParcelable(this.discount, flags);
        dest.writeInt(this.paystate);
        dest.writeInt(this.state);
        dest.writeParcelable(this.city, flags);
        dest.writeLong(this.deliverytime != null ? this.deliverytime.getTime() : -1);
        dest.writeParcelable(this.cargo, flags);
        dest.writeParcelable(this.vehicle, flags);
        // writeTypedList writes a length, or -1 for null, followed by each point;
        // createTypedArrayList in the constructor rebuilds the list into an ArrayList with
        // PointBean.CREATOR.
        dest.writeTypedList(this.middle);
        dest.writeInt(this.paytime);
        dest.writeParcelable(this.owner, flags);
        dest.writeParcelable(this.route, flags);
    }

    public WaybillBean() {
    }

    /**
     * Follows writeToParcel step by step, and reads each nested parcelable with its own class's
     * loader.
     */
    protected WaybillBean(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.code = in.readString();
        long tmpTime = in.readLong();
        this.time = tmpTime == -1 ? null : new Date(tmpTime);
        this.begin = in.readParcelable(PointBean.class.getClassLoader());
        this.end = in.readParcelable(PointBean.class.getClassLoader());
        this.title = in.readString();
        this.count = in.readInt();
        this.remark = in.readString();
        this.pic = in.readParcelable(Uri.class.getClassLoader());
        this.distance = in.readInt();
        this.money = in.readDouble();
        this.discount = in.readParcelable(DiscountBean.class.getClassLoader());
        this.paystate = in.readInt();
        this.state = in.readInt();
        this.city = in.readParcelable(PositionBean.class.getClassLoader());
        long tmpDeliverytime = in.readLong();
        this.deliverytime = tmpDeliverytime == -1 ? null : new Date(tmpDeliverytime);
        this.cargo = in.readParcelable(CargoBean.class.getClassLoader());
        this.vehicle = in.readParcelable(VehicleBean.class.getClassLoader());
        this.middle = in.createTypedArrayList(PointBean.CREATOR);
        this.paytime = in.readInt();
        this.owner = in.readParcelable(UserBean.class.getClassLoader());
        this.route = in.readParcelable(DrivingRouteLine.class.getClassLoader());
    }

    /**
     * Parcel factory that hands off to the Parcel constructor.
     */
    public static final Parcelable.Creator<WaybillBean> CREATOR = new Parcelable.Creator<WaybillBean>() {
        @Override
        public WaybillBean createFromParcel(Parcel source) {
            return new WaybillBean(source);
        }

        @Override
        public WaybillBean[] newArray(int size) {
            return new WaybillBean[size];
        }
    };
}
