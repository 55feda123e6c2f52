package com.valrerel.framework.api;

import com.valrerel.framework.bean.ResultBean;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface ShipperApi {
    /**
     * 询问拼车金额
     * POST type=v2 group=shipper cmd=getcarpoolmoney
     * @param weight 重量
     * @param distance 距离
     * @param couponid 优惠券ID
     */
    @FormUrlEncoded
    @POST("v2/shipper/getcarpoolmoney")
    Observable<ResultBean> imputedPriceForSharing(@Field("weighttype") int weight, @Field("distance") int distance, @Field("couponid") long couponid);

    /**
     * 下拼车单
     * POST type=v2 group=shipper cmd=carpool
     * @param loadingtime 提货时间
     * @param city 城市
     * @param startlon 起点经度
     * @param startlat 起点纬度
     * @param startname 起点名称
     * @param startroom 起点门牌号
     * @param destlon 终点经度
     * @param destlat 终点纬度
     * @param destname 终点名称
     * @param destroom 终点门牌号
     * @param weight 重量
     * @param distance 距离
     * @param sendername 发货名称
     * @param senderphone 发货电话
     * @param receivername 收货名称
     * @param receiverphone 收货电话
     * @param cargoname 货物类型
     * @param cargocount 货物数量
     * @param remark 备注
     * @param fps 图片
     */
    @Multipart
    @POST("v2/shipper/carpool")
    Observable<ResultBean> releaseSharing(@Part("loadtime") long loadingtime, @Part("city")int city, @Part("blon")double startlon, @Part("blat")double startlat, @Part("bname")String startname, @Part("broom")String startroom, @Part("endlon")double destlon, @Part("endlat") double destlat, @Part("endname") String destname, @Part("endroom") String destroom, @Part("weighttype") int weight, @Part("distance") int distance, @Part("sendername") String sendername, @Part("sendermobile") String senderphone, @Part("receivername") String receivername, @Part("receivermobile") String receiverphone, @Part("cargoname") String cargoname, @Part("cargocount") int cargocount, @Part("remark") String remark, @Part("couponid") long couponid, @Part MultipartBody.Part fps);

    /**
     * 询问包车金额
     * POST type=v2 group=shipper cmd=getcharteredmoney
     * @param vehicletype 车辆类型
     * @param distance 距离
     * @param couponid 优惠券ID
     */
    @FormUrlEncoded
    @POST("v2/shipper/getcharteredmoney")
    Observable<ResultBean> imputedPriceForExclusive(@Field("vehicletype") int vehicletype,@Field("distance") int distance, @Field("couponid") long couponid);

    /**
     * 下包车单
     * POST type=v2 group=shipper cmd=chartered
     * @param loadingtime 提货时间
     * @param city 城市
     * @param vehicletype 车辆类型
     * @param receiveaddressvo 收货信息
     * @param distance 距离
     * @param cargoname 货物类型
     * @param cargocount 货物数量
     * @param remark 备注
     * @param paytime 付款时间(0:发货时支付;1:收货时支付)
     * @param couponid 优惠券ID
     * @param fps 图片
     */
    @Multipart
    @POST("v2/shipper/chartered")
    Observable<ResultBean> releaseExclusive( @Part("loadtime") long loadingtime, @Part("city") int city, @Part("vehicletype") int vehicletype,@Part("receiveaddressvo") String receiveaddressvo, @Part("distance") int distance, @Part("cargoname") String cargoname, @Part("cargocount") int cargocount, @Part("remark") String remark, @Part("paytime") int paytime, @Part("couponid") long couponid, @Part MultipartBody.Part fps);

    /**
     * 现金支付
     * POST type=v2 group=shipper cmd=cashpay
     * @param orderid 运单id
     */
    @FormUrlEncoded
    @POST("v2/shipper/cashpay")
    Observable<ResultBean> cashPay(@Field("id") long orderid);

    /**
     * 获取支付数据
     * POST type=v2 group=shipper cmd=topayment
     * @param orderid 运单id
     * @param manner 转账方式（0支付宝转账，1微信转账，2现金转账）
     */
    @FormUrlEncoded
    @POST("v2/shipper/topayment")
    Observable<ResultBean> queryBillData(@Field("waybillid") long orderid, @Field("manner") int manner, @Field("channel") int channel);

    /**
     * 查询订单
     * POST type=v2 group=shipper cmd=querywaybill
     * @param id 运单id
     */
    @FormUrlEncoded
    @POST("v2/shipper/querywaybill")
    Observable<ResultBean> queryWaybill(@Field("id") long id);

    /**
     * 获取车主位置
     * POST type=v2 group=shipper cmd=getdriveraddress
     * @param id 运单id
     */
    @FormUrlEncoded
    @POST("v2/shipper/getdriveraddress")
    Observable<ResultBean> queryLocation(@Field("waybillid") long id);

    /**
     * 获取运单列表
     * POST type=v2 group=shipper cmd=getwaybillpage
     * @param type 运单类型
     * @param size 每页数量
     * @param page 页码
     */
    @FormUrlEncoded
    @POST("v2/shipper/getwaybillpage")
    Observable<ResultBean> getWaybills(@Field("type") int type, @Field("count") int size, @Field("page") int page);

    /**
     * 获取用户的优惠券
     * POST type=v2 group=shipper cmd=querycouponlist
     * @param size 每页数量
     * @param page 页码
     */
    @FormUrlEncoded
    @POST("v2/shipper/querycouponlist")
    Observable<ResultBean> getAllDiscounts(@Field("count") int size, @Field("page") int page);

    /**
     * 查询可以用的优惠券
     * POST type=v2 group=shipper cmd=getusablecoupons
     * @param size 每页数量
     * @param page 页码
     */
    @FormUrlEncoded
    @POST("v2/shipper/getusablecoupons")
    Observable<ResultBean> getUsableDiscounts(@Field("count") int size, @Field("page") int page);
}
