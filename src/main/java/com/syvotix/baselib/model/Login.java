/*
 * Retrofit calls for student login by password hash or SMS code, both returning
 * BaseResponse<LoginBean>.
 */
package com.syvotix.baselib.model;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Login {
    @GET("api/Student/Login")
    Call<BaseResponse<LoginBean>> getLoginData(@Query("phone") String phone,
                                              @Query("md5Password") String md5Password);

    /**
     * The leading slash resolves this path from the host root, dropping any base-URL path, unlike
     * the relative path above.
     */
    @GET("/api/Student/LoginWithSMSCode")
    Call<BaseResponse<LoginBean>> LoginWithSMSCode(@Query("phone") String phone,
                                                  @Query("smsCode") String smsCode);
}
