package com.valrerel.framework.api;

import com.valrerel.framework.bean.ResultBean;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Part;

import rx.Observable;

public interface SystemApi {
    /**
     * 传入文件完成文件提交
     * POST type={type} name={name}
     */
    @Multipart
    @POST("v2/{type}/{name}")
    Observable<ResultBean> api(@Path("type") String type, @Path("name") String name, @Part MultipartBody.Part fp);

    /**
     * 传入参数完成请求
     * POST type={type} name={name}
     * @param data 参数
     */
    @FormUrlEncoded
    @POST("v2/{type}/{name}")
    Observable<ResultBean> api(@Path("type") String type, @Path("name") String name, @Field("data") int data);

    /**
     * 检查APP版本
     * POST type=v2 group=system cmd=appinfo
     * @param version 版本
     * @param channel 渠道
     * @param platform 平台
     */
    @FormUrlEncoded
    @POST("v2/system/appinfo")
    Observable<ResultBean> checkUpdate(@Field("currentVersion") String version, @Field("channel") int channel, @Field("platform")int platform);
}
