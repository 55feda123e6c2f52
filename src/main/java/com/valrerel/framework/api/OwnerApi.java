package com.valrerel.framework.api;

import com.valrerel.framework.bean.ResultBean;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface OwnerApi {

	/**
	 * 推送车主登记
	 * POST type=v2 group=owner cmd=releasedriver
	 * @param addr 所在城市
	 * @param lon 当前经度
	 * @param lat 当前纬度
	 * @param code 车牌省份
	 */
	@FormUrlEncoded
	@POST("v2/owner/releasedriver")
	Observable<ResultBean> releaseDriver(@Field("code") int code,@Field("addr") String addr,@Field("lon") double lon,@Field("lat") double lat);

	/**
	 * 查询推送车主在线状态
	 * POST type=v2 group=owner cmd=queryreleasestatus
	 */
	@POST("v2/owner/queryreleasestatus")
	Observable<ResultBean> queryStatus();

	/**
	 * 取消推送车主
	 * POST type=v2 group=owner cmd=canceldriver
	 */
	@POST("v2/owner/canceldriver")
	Observable<ResultBean> cancelDriver();

	/**
	 * 开始运输按钮
	 * POST type=v2 group=owner cmd=start
	 */
	@POST("v2/owner/start")
	Observable<ResultBean> startNow();

	/**
	 * 抢单
	 * POST type=v2 group=owner cmd=grab
	 * @param id 运单id
	 */
	@FormUrlEncoded
	@POST("v2/owner/grab")
	Observable<ResultBean> grab(@Field("id") long id);

	/**
	 * 取消抢单
	 * POST type=v2 group=owner cmd=cancelgrab
	 */
	@POST("v2/owner/cancelgrab")
	Observable<ResultBean> cancelGrab();

	/**
	 * 到达经点
	 * POST type=v2 group=owner cmd=reach
	 * @param id 运单id
	 */
	@FormUrlEncoded
	@POST("v2/owner/reach")
	Observable<ResultBean> finishPoint(@Field("id") long id);

	/**
	 * 取货
	 * POST type=v2 group=owner cmd=getcargo
	 * @param id 运单id
	 */
	@FormUrlEncoded
	@POST("v2/owner/getcargo")
	Observable<ResultBean> take(@Field("id") long id);
	
	/**
	 * 收款
	 * POST type=v2 group=owner cmd=affirmpay
	 * @param id 运单id
	 */
	@FormUrlEncoded
	@POST("v2/owner/affirmpay")
	Observable<ResultBean> receipt(@Field("id") long id);

	/**
	 * 取件失败
	 * POST type=v2 group=owner cmd=losecargo
	 * @param id 运单id
	 * @param reason 取货失败原因
	 */
	@FormUrlEncoded
	@POST("v2/owner/losecargo")
	Observable<ResultBean> takefailure(@Field("id") long id,@Field("content") String reason);

	/**
	 * 查询订单
	 * POST type=v2 group=owner cmd=querywaybill
	 * @param id 运单id
	 */
	@FormUrlEncoded
	@POST("v2/owner/querywaybill")
	Observable<ResultBean> queryWaybill(@Field("id") long id);

	/**
	 * 查询账户信息
	 * POST type=v2 group=owner cmd=queryfund
	 */
	@POST("v2/owner/queryfund")
	Observable<ResultBean> queryAccount();

	/**
	 * 绑定银行卡
	 * POST type=v2 group=owner cmd=addbank
	 *
	 * @param username   姓名
	 * @param idcardid   身份证号码
	 * @param banktype   银行卡类型
	 * @param bankcardid 银行卡号
	 * @param phone      银行预留电话
	 * @param verifycode 验证码
	 */
	@FormUrlEncoded
	@POST("v2/owner/addbank")
	Observable<ResultBean> addBank(@Field("username") String username, @Field("idnumber") String idcardid, @Field("banktype") int banktype, @Field("banknumber") String bankcardid, @Field("phone") String phone, @Field("authcode") String verifycode);

	/**
	 * 查询已绑定的银行卡列表
	 * POST type=v2 group=owner cmd=querybankpage
	 * @param size 每页数量
	 * @param page 页数
	 */
	@FormUrlEncoded
	@POST("v2/owner/querybankpage")
	Observable<ResultBean> getBanks(@Field("size") int size, @Field("page") int page);

	/**
	 * 提现
	 * POST type=v2 group=owner cmd=extractbalancemoney
	 * @param bankcardid 银行卡id
	 * @param money 提现金额
	 */
	@FormUrlEncoded
	@POST("v2/owner/extractbalancemoney")
	Observable<ResultBean> withdraBank(@Field("bankid") long bankcardid,@Field("extractmoney") long money);

	/**
	 * 取消提现
	 * POST type=v2 group=owner cmd=cancelapplymoney
	 */
	@POST("v2/owner/cancelapplymoney")
	Observable<ResultBean> cancelWithdraw();

	/**
	 * 查询账户资金转账状态
	 * POST type=v2 group=owner cmd=getapplymoneystatus
	 */
	@POST("v2/owner/getapplymoneystatus")
	Observable<ResultBean> queryBankState();

	/**
	 * 获取运单列表
	 * POST type=v2 group=owner cmd=getwaybillpage
	 * @param type 运单类型
	 * @param size 每页数量
	 * @param page 页码
	 */
	@FormUrlEncoded
	@POST("v2/owner/getwaybillpage")
	Observable<ResultBean> getWaybills(@Field("type") int type, @Field("count") int size, @Field("page") int page);

	/**
	 * 提交验证
	 * POST type=v2 group=owner cmd=submitverify
	 * @param city 城市
	 * @param category 车辆类型
	 * @param certname 证件名
	 * @param certnumber 证件号码
	 * @param carnumber 牌照号
	 * @param certphoto1 证件图片1
	 * @param certphoto2 证件图片2
	 * @param certphoto3 证件图片3
	 * @param emergencyname 紧急联系人
	 * @param emergencyphone 紧急联系电话
	 */
	@Multipart
	@POST("v2/owner/submitverify")
	Observable<ResultBean> submitVerify(@Part("city")int city, @Part("vehicletype")int category, @Part("verifyname")String certname, @Part("verifynumber")String certnumber, @Part("vehiclelicence")String carnumber, @Part MultipartBody.Part certphoto1, @Part MultipartBody.Part certphoto2, @Part MultipartBody.Part certphoto3, @Part("contactsname")String emergencyname, @Part("contactsmobile")String emergencyphone);

	/**
	 * 查询验证状态
	 * POST type=v2 group=owner cmd=queryverify
	 */
	@POST("v2/owner/queryverify")
	Observable<ResultBean> queryVerify();
}
