package com.syvotix.baselib.model;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Query-string POST. startTime and endTime are primitive longs, so they are always sent. A null
 * count or CLID is omitted. The three counts are sent as strings.
 */
public interface NetworkInfo {

    /**
     * @param startTime 开始时间戳
     * @param endTime   结束时间戳
     * @param nice      互动次数(好)
     * @param normal    互动次数(中)
     * @param bad       互动次数(差)
     * @param CLID      (kettle的环境id)
     * @param token     用Passport服务器单点登录的Token
     * @param timespan  当前时间戳
     * @param signature 用内置秘钥计算的签名
     */
    @POST("api/Monitor/AddNetworkInfo")
    Call<BaseResponse<NetworkInfoBean>> addNetworkInfo(@Query("startTime") long startTime,
                                                      @Query("endTime") long endTime,
                                                      @Query("nice") String nice,
                                                      @Query("normal") String normal,
                                                      @Query("bad") String bad,
                                                      @Query("clid") String CLID,
                                                      @Header("Token") String token,
                                                      @Header("Timespan") int timespan,
                                                      @Header("Signature") String signature,
                                                      @Header("ClientName") String clientName);
}
