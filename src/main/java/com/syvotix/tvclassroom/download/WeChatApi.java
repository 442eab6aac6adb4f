package com.syvotix.tvclassroom.download;

import d.b.f;
import d.b.k;
import d.b.t;
import d.b_2;

import okhttp3.ac;

public interface WeChatApi {

    //获取验证码
    @k(a = "type:WeChatSmallProgram")
    @f(a = "ECI/WeChatSmallProgram/WeChat_Base.ashx?AppKey=YOUR_APP_KEY&action=WechatGetVerificationCode&")
    b_2<ac> sendVerificationCode(@t(a = "Telephone") long phone);

    //验证码登录
    @f(a = "ECI/WeChatSmallProgram/WeChat_Base.ashx?AppKey=YOUR_APP_KEY&action=WechatLoginByVerificationCode&")
    b_2<ac> loginByVerificationCode(@t(a = "Telephone") long phone, @t(a = "code") int code);

    @f(a = "eci/PrimarySchool/PrimarySchool_Base.ashx?AppKey=YOUR_APP_KEY&action=PrimarySchool_GetLessonListByStatus")
    b_2<ac> getLessonListByStatus(@t(a = "UID") long uid, @t(a = "index") int index, @t(a = "Size") int size, @t(a = "status") int status);

    @f(a = "ECI/PrimarySchool/PrimarySchool_Base.ashx?AppKey=YOUR_APP_KEY&action=GetTutorTableListByCOIDTV")
    b_2<ac> getTutorTableByCoid(@t(a = "UID") long uid, @t(a = "COID") long coid);

    @f(a = "ECI/PrimarySchool/PrimarySchool_Base.ashx?AppKey=YOUR_APP_KEY&action=ChangeTutorClassToolonTV")
    b_2<ac> changeClassTool(@t(a = "uId") long uid, @t(a = "clid") long clid, @t(a = "tool") int tool, @t(a = "username") String userName);

    @f(a = "ECI/WeChatSmallProgram/WeChat_Base.ashx?AppKey=YOUR_APP_KEY&action=NewWechatStep2GetTutorAvilibelDuration")
    b_2<ac> getTutorAvailableDuration(@t(a = "UID") long uid, @t(a = "COID") long coid, @t(a = "TUID") long tuid, @t(a = "SelectTime") String SelectTime);

    @f(a = "ECI/PrimarySchool/PrimarySchool_Base.ashx?AppKey=YOUR_APP_KEY&action=TVPointClass&classtool=8")
    b_2<ac> bookTutorClass(@t(a = "uId") long uid, @t(a = "coid") long coid, @t(a = "tuid") long tuid, @t(a = "startTime") String startTime, @t(a = "bookingWay") int bookingWay);

    @f(a = "ECI/WeChatSmallProgram/WeChat_Base.ashx?AppKey=YOUR_APP_KEY&action=WechatRegester&")
    b_2<ac> registerAccount(@t(a = "Phone") long phone, @t(a = "UserName") String userName, @t(a = "UserPwd") String userPwd, @t(a = "Source") String source, @t(a = "code") int code);

    @f(a = "ECI/PrimarySchool/PrimarySchool_Base.ashx?AppKey=YOUR_APP_KEY&action=GetTutorByTimeTV&classtool=8")
    b_2<ac> getTutorsByTime(@t(a = "coid") long coid, @t(a = "sex") String sex, @t(a = "hascamera") String hascamera, @t(a = "personality") String personality,
                            @t(a = "teachstyle") String teachstyle, @t(a = "start") String start, @t(a = "index") int index);

    @f(a = "ECI/WeChatSmallProgram/WeChat_Base.ashx?AppKey=YOUR_APP_KEY&action=WechatFightGroupCode&Path=pages/mainPackage/loginConfirm/loginConfirm&Width=430&AutoColor=False&AppID=YOUR_WECHAT_APP_ID&AppSecret=YOUR_WECHAT_APP_SECRET")
    b_2<ac> getFightGroupQrCode(@t(a = "Scene") String scene);

    @f(a = "ECI/WeChatSmallProgram/WeChat_Base.ashx?AppKey=YOUR_APP_KEY&action=TVLoginByAccount&")
    b_2<ac> loginByAccount(@t(a = "UserAccount") String userAccount, @t(a = "UserPwd") String userPwd);

    @f(a = "ECI/WeChatSmallProgram/WeChat_Base.ashx?AppKey=YOUR_APP_KEY&action=WechatGetSMSCode&VerifyType=0&Type=1&SMSType=0")
    b_2<ac> sendSmsCode(@t(a = "Phone") long phone);

    @f(a = "/ECI/WeChatSmallProgram/WeChat_Base.ashx?AppKey=YOUR_APP_KEY&action=ShowLoginSuccessUserInfo")
    b_2<ac> showLoginSuccessUserInfo(@t(a = "UniqueID") String unionId);

    @f(a = "/ECI/WeChatSmallProgram/WeChat_Base.ashx?AppKey=YOUR_APP_KEY&action=WechatGetCourseOrderList")
    b_2<ac> getCourseOrderList(@t(a = "UID") long uid);
}
