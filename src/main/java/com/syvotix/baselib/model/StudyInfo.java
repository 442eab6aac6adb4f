package com.syvotix.baselib.model;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Query-string POST. CLID, exitType and both times are boxed, so passing null leaves that
 * parameter out. Timespan is a primitive int header and is always sent.
 */
public interface StudyInfo {

    /**
     * 课堂辅助监测-进出
     *
     * @param CLID      KETTLE环境id
     * @param exitType  取值：  1：正常    2：异常   3：系统异常   4：没有声音  0：未上课
     * @param entryTime 课程开始时间
     * @param exitTime  课程结束时间
     * @param token     passport登陆后的口令
     * @param timespan  当前时间戳
     * @param signature 签名
     */
    @POST("api/Monitor/AddEntryAndExitInfo")
    Call<BaseResponse<StudyInfoBean>> addEntryAndExitInfo(@Query("clid") String CLID,
                                                         @Query("exitType") Integer exitType,
                                                         @Query("entryTime") Long entryTime,
                                                         @Query("exitTime") Long exitTime,
                                                         @Header("Token") String token,
                                                         @Header("Timespan") int timespan,
                                                         @Header("Signature") String signature,
                                                         @Header("ClientName") String clientName);
}
