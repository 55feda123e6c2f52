package com.valrerel.framework.api;

import com.valrerel.framework.bean.ResultBean;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface UserApi {

	/**
	 * 自动登录
	 * POST type=v2 group=user cmd=autologin
	 * @param phone 用户手机号
	 * @param ticket 根据用户手机号生成的票据
	 * @param type 客户端类型(0:Android货主;1:Android车主)
	 */
	@FormUrlEncoded
	@POST("v2/user/autologin")
	Observable<ResultBean> autoLogin(@Field("type") long type,@Field("phone") String phone, @Field("ticket") String ticket);
	/**
	 * 登录
	 * POST type=v2 group=user cmd=login
	 * @param device 0Android/1iOS
	 * @param phone 用户手机号
	 * @param authcode 验证码
	 */
	@FormUrlEncoded
	@POST("v2/user/login")
	Observable<ResultBean> login(@Field("type") long device, @Field("phone") String phone, @Field("authcode") String authcode);

	/**
	 * 登出
	 * POST type=v2 group=user cmd=logout
	 */
	@FormUrlEncoded
	@POST("v2/user/logout")
	Observable<ResultBean> logout(@Field("ticket") String ticket);

	/**
	 * 发送验证码
	 * POST type=v2 group=user cmd=sendsms
	 * @param phone 用户手机号
	 */
	@FormUrlEncoded
	@POST("v2/user/sendsms")
	Observable<ResultBean> sendSMS(@Field("type") int type, @Field("phone") String phone);

	/**
	 * 注册设备
	 * POST type=v2 group=user cmd=submitdevice
	 * @param type 设备类型1:iOS;0:Android
	 * @param device 设备信息
	 * @param version app的版本信息
	 * @param clientkey 客户端唯一标识
	 */
	@FormUrlEncoded
	@POST("v2/user/submitdevice")
	Observable<ResultBean> submitDevice(@Field("type") int type, @Field("device") String device, @Field("version") String version, @Field("clientkey") String clientkey);

	/**
	 * 上报位置
	 * POST type=v2 group=user cmd=submitlocation
	 * @param model 设备型号
	 * @param lon 经度
	 * @param lat 纬度
	 * @param addr 地址
	 * @param geocode 所在城市区号
	 */
	@FormUrlEncoded
	@POST("v2/user/submitlocation")
	Observable<ResultBean> submitLocation(@Field("model") String model, @Field("lon") double lon, @Field("lat") double lat, @Field("addr") String addr, @Field("geocode") int geocode);

	/**
	 * 提交找货(拌嘴,聊天)
	 * POST type=v2 group=user cmd=talking
	 * @param content 提交内容
	 */
	@FormUrlEncoded
	@POST("v2/user/talking")
	Observable<ResultBean> submitTalking(@Field("content") String content);

	/**
	 * 修改头像
	 * POST type=v2 group=user cmd=changeheadpic
	 * @param headImg 头像图片
	 */
	@Multipart
	@POST("v2/user/changeheadpic")
	Observable<ResultBean> changeHeadPic(@Part MultipartBody.Part headImg);

	/**
	 * 取消运单
	 * POST type=v2 group=user cmd=cancel
	 * @param id 订单id
	 */
	@FormUrlEncoded
	@POST("v2/user/cancel")
	Observable<ResultBean> cancelWaybill(@Field("id") long id);

	/**
	 * 完结运单
	 * POST type=v2 group=user cmd=finish
	 * @param id 订单id
	 */
	@FormUrlEncoded
	@POST("v2/user/finish")
	Observable<ResultBean> finishWaybill(@Field("id") long id);

	/**
	 * 投诉运单
	 * POST type=v2 group=user cmd=complain
	 * @param id 订单id
	 * @param complainreason 投诉原因
	 */
	@FormUrlEncoded
	@POST("v2/user/complain")
	Observable<ResultBean> complain(@Field("wid") long id, @Field("content") String complainreason, @Field("remark") String remark);
}
