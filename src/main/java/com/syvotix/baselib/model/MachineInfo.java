package com.syvotix.baselib.model;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Parameters go in the URL query string and the POST has no form body. Null Integer or String
 * arguments are omitted. The reply is MachineInfoBean without a BaseResponse wrapper, and CLID is
 * a String here.
 */
public interface MachineInfo {
    /**
     * 机器信息
     *
     * @param performanceType 使用设备状态（取值：1差   2中 3好)
     * @param memery          当前内存剩余空间
     * @param cpu             CPU使用率
     * @param system          系统版本号
     * @param disk            当前硬盘剩余空间
     * @param CLID            KETTLE环境id
     * @param token           passport登陆的口令
     * @param timespan        当前时间戳
     * @param signature       签名
     */
    @POST("api/Monitor/AddMachineInfo")
    Call<MachineInfoBean> addMachineInfo(@Query("performanceType") Integer performanceType,
                                        @Query("memery") String memery,
                                        @Query("cpu") String cpu,
                                        @Query("system") String system,
                                        @Query("disk") String disk,
                                        @Query("clid") String CLID,
                                        @Header("Token") String token,
                                        @Header("Timespan") int timespan,
                                        @Header("Signature") String signature,
                                        @Header("ClientName") String clientName);
}
