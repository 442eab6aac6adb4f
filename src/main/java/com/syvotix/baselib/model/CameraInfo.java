package com.syvotix.baselib.model;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface CameraInfo {
    /**
     * 摄像头信息
     *
     * @param inUseName 摄像头使用名称
     * @param useStatus 使用状态（取值：0：正常 1：异常）
     * @param allDevice 所有摄像设备
     * @param CLID      kettle的环境id
     * @param token     用Passport服务器单点登录的Token
     * @param timespan  当前时间戳
     * @param signature 用内置秘钥计算的签名
     * @return 请求结果
     */
    @POST("api/Monitor/AddCameraInfo")
    @FormUrlEncoded
    Call<CameraInfoBean> addCameraInfo(@Field("inUseName") String inUseName,
                                    @Field("useStatus") Integer useStatus,
                                    @Field("allDevice") String allDevice,
                                    @Field("clid") Long CLID,
                                    @Header("Token") String token,
                                    @Header("Timespan") int timespan,
                                    @Header("Signature") String signature,
                                    @Header("ClientName") String clientName);



}
