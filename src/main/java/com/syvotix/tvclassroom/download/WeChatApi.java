/*
 * Declares the server requests as a Retrofit interface. Each method maps to a GET on a handler
 * path whose fixed action and AppKey already sit in the query string, and its @Query arguments are
 * appended after them. Every method returns Call<ResponseBody>, so nothing is sent until the call
 * is executed or enqueued, and the caller reads and parses the raw body itself. Query names must
 * keep their exact spelling, since they are sent as written, for example UID in some calls and uId
 * in others.
 */
package com.syvotix.tvclassroom.download;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Only sendVerificationCode adds its own type header; no other method declares a header.
 */
public interface WeChatApi {

    //获取验证码
    @Headers("type:WeChatSmallProgram")
    @GET("ECI/WeChatSmallProgram/WeChat_Base.ashx?AppKey=YOUR_APP_KEY&action=WechatGetVerificationCode&")
    Call<ResponseBody> sendVerificationCode(@Query("Telephone") long phone);

    //验证码登录
    @GET("ECI/WeChatSmallProgram/WeChat_Base.ashx?AppKey=YOUR_APP_KEY&action=WechatLoginByVerificationCode&")
    Call<ResponseBody> loginByVerificationCode(@Query("Telephone") long phone, @Query("code") int code);

    /**
     * Paging is driven by index and Size, together with a status filter.
     */
    @GET("eci/PrimarySchool/PrimarySchool_Base.ashx?AppKey=YOUR_APP_KEY&action=PrimarySchool_GetLessonListByStatus")
    Call<ResponseBody> getLessonListByStatus(@Query("UID") long uid, @Query("index") int index, @Query("Size") int size, @Query("status") int status);

    @GET("ECI/PrimarySchool/PrimarySchool_Base.ashx?AppKey=YOUR_APP_KEY&action=GetTutorTableListByCOIDTV")
    Call<ResponseBody> getTutorTableByCoid(@Query("UID") long uid, @Query("COID") long coid);

    @GET("ECI/PrimarySchool/PrimarySchool_Base.ashx?AppKey=YOUR_APP_KEY&action=ChangeTutorClassToolonTV")
    Call<ResponseBody> changeClassTool(@Query("uId") long uid, @Query("clid") long clid, @Query("tool") int tool, @Query("username") String userName);

    @GET("ECI/WeChatSmallProgram/WeChat_Base.ashx?AppKey=YOUR_APP_KEY&action=NewWechatStep2GetTutorAvilibelDuration")
    Call<ResponseBody> getTutorAvailableDuration(@Query("UID") long uid, @Query("COID") long coid, @Query("TUID") long tuid, @Query("SelectTime") String selectTime);

    /**
     * classtool is fixed in the path, so callers cannot choose it here; the start time is passed
     * as text.
     */
    @GET("ECI/PrimarySchool/PrimarySchool_Base.ashx?AppKey=YOUR_APP_KEY&action=TVPointClass&classtool=8")
    Call<ResponseBody> bookTutorClass(@Query("uId") long uid, @Query("coid") long coid, @Query("tuid") long tuid, @Query("startTime") String startTime, @Query("bookingWay") int bookingWay);

    /**
     * The phone number and code are sent as decimal numbers, while the name, password and source
     * go as text.
     */
    @GET("ECI/WeChatSmallProgram/WeChat_Base.ashx?AppKey=YOUR_APP_KEY&action=WechatRegester&")
    Call<ResponseBody> registerAccount(@Query("Phone") long phone, @Query("UserName") String userName, @Query("UserPwd") String userPwd, @Query("Source") String source, @Query("code") int code);

    @GET("ECI/PrimarySchool/PrimarySchool_Base.ashx?AppKey=YOUR_APP_KEY&action=GetTutorByTimeTV&classtool=8")
    Call<ResponseBody> getTutorsByTime(@Query("coid") long coid, @Query("sex") String sex, @Query("hascamera") String hasCamera, @Query("personality") String personality,
                            @Query("teachstyle") String teachStyle, @Query("start") String start, @Query("index") int index);

    /**
     * Every parameter except Scene is fixed in the path, including the size and color settings.
     */
    @GET("ECI/WeChatSmallProgram/WeChat_Base.ashx?AppKey=YOUR_APP_KEY&action=WechatFightGroupCode&Path=pages/mainPackage/loginConfirm/loginConfirm&Width=430&AutoColor=False&AppID=YOUR_WECHAT_APP_ID&AppSecret=YOUR_WECHAT_APP_SECRET")
    Call<ResponseBody> getFightGroupQrCode(@Query("Scene") String scene);

    @GET("ECI/WeChatSmallProgram/WeChat_Base.ashx?AppKey=YOUR_APP_KEY&action=TVLoginByAccount&")
    Call<ResponseBody> loginByAccount(@Query("UserAccount") String userAccount, @Query("UserPwd") String userPwd);

    @GET("ECI/WeChatSmallProgram/WeChat_Base.ashx?AppKey=YOUR_APP_KEY&action=WechatGetSMSCode&VerifyType=0&Type=1&SMSType=0")
    Call<ResponseBody> sendSmsCode(@Query("Phone") long phone);

    /**
     * This path and the next start with a slash, so Retrofit resolves them from the host root of
     * the base URL, not below any base path.
     */
    @GET("/ECI/WeChatSmallProgram/WeChat_Base.ashx?AppKey=YOUR_APP_KEY&action=ShowLoginSuccessUserInfo")
    Call<ResponseBody> showLoginSuccessUserInfo(@Query("UniqueID") String uniqueId);

    @GET("/ECI/WeChatSmallProgram/WeChat_Base.ashx?AppKey=YOUR_APP_KEY&action=WechatGetCourseOrderList")
    Call<ResponseBody> getCourseOrderList(@Query("UID") long uid);
}
