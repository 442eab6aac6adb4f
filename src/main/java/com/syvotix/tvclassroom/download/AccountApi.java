/*
 * Wraps the account, lesson, teacher and booking requests of the WeChatApi service as asynchronous
 * calls that report through typed callbacks from ApiCallbacks. Each request method logs, enqueues
 * one Retrofit call on the service from ApiClient, and returns at once. In onResponse it reads the
 * body as text, checks the integer "code" field, and either maps "data" into model beans or passes
 * "msg" to the error method. Transport failures and exceptions thrown while parsing reach the
 * callback's failure or error method with an empty message. The two login methods share
 * LoginResponseHandler, and both lesson list methods go through getMyLessonsByStatus.
 */
package com.syvotix.tvclassroom.download;

import com.syvotix.tvclassroom.common.ChannelUtils;
import com.syvotix.tvclassroom.common.Logger;
import com.syvotix.tvclassroom.model.LessonBean;
import com.syvotix.tvclassroom.model.MealBean;
import com.syvotix.tvclassroom.model.TeacherBean;
import com.syvotix.tvclassroom.model.TeacherTimeBean;
import com.syvotix.tvclassroom.model.UserBean;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户登录注册及资料相关：
 * 1. 微信扫码登录
 * 2. 密码登录
 * 3. 验证码登录
 * 4. 验证码注册
 * 5. 我的和今日课程列表
 * 6. 订单信息（章节、套餐）
 * 7. 更换学习工具
 * 8. 收藏老师列表
 * 9. 老师详情及可约时间
 * 10. 按时间查询老师列表
 * 11. 预约课程
 */
public class AccountApi {

    /**
     * Private so that the only instance is the one Holder creates.
     */
    private AccountApi() {}

    /**
     * Holder idiom: the JVM initialises INSTANCE only when getInstance() first touches Holder, and
     * class initialisation runs once, so the singleton needs no locking.
     */
    private static class Holder {
        static final AccountApi INSTANCE = new AccountApi();
    }

    public static AccountApi getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Requests a WeChat QR code for scene and passes the "data" string to onSuccess. A code other
     * than 0 sends the server's "msg" to onFailure, and any other failure sends an empty string.
     */
    public void getWechatQrCode(String scene, final ApiCallbacks.MessageCallback callback) {
        Logger.debug("-->");
        ApiClient.getInstance().getService().getFightGroupQrCode(scene).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    // For an HTTP error status Retrofit leaves body() null, so the resulting
                    // exception takes the catch path below and reports an empty message, not the
                    // server's text.
                    String res = response.body().string();
                    Logger.debug("getWechatQrCode<--" + res);
                    JSONObject json = new JSONObject(res);
                    int code = json.optInt("code");      // 0 表示成功
                    if (code == 0) {
                        // optString gives an empty string when "data" is missing, and that empty
                        // string still goes to onSuccess.
                        String qrCode = json.optString("data");
                        callback.onSuccess(qrCode);
                    } else {
                        String msg = json.optString("msg");
                        callback.onFailure(msg);
                    }
                } catch (Exception e) {
                    // Covers unreadable bodies, invalid JSON and exceptions thrown by the callback
                    // itself, which all end in the same empty-message failure.
                    e.printStackTrace();
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no HTTP response arrived, for example after the 20-second timeouts
                // in ApiClient. The callback sees the same empty message as for a parse error, so
                // it cannot tell the two apart.
                t.printStackTrace();
                callback.onFailure("");
            }
        });
    }

    /**
     * Reads the user who logged in through the QR code for uniqueId and hands back a UserBean.
     * Server code 0 means success; otherwise "msg" goes to onError.
     */
    public void getWechatQrCodeLoginResult(String uniqueId, final ApiCallbacks.UserCallback callback) {
        Logger.debug("-->");
        ApiClient.getInstance().getService().showLoginSuccessUserInfo(uniqueId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    String res = response.body().string();
                    Logger.debug("getWechatQrCodeLoginResult<--" + res);
                    JSONObject json = new JSONObject(res);
                    int code = json.optInt("code");      // 0 表示成功
                    String msg = json.optString("msg");
                    if (code == 0) {
                        // getJSONObject throws when "data" is missing or not an object, which ends
                        // in onError("") through the catch below.
                        JSONObject jsonObj = json.getJSONObject("data");
                        // A DefaultCOID of 0, or none at all, falls back to the first entry of the
                        // COID array. For example, DefaultCOID 0 with COID [105, 230] gives coid
                        // 105, and an empty array leaves coid at 0.
                        long coid = jsonObj.optInt("DefaultCOID");
                        if (coid == 0) {
                            JSONArray coidArray = jsonObj.optJSONArray("COID");
                            List<Long> coids = new ArrayList<>();
                            for (int i = 0; i < coidArray.length(); i++) {
                                coids.add(coidArray.optLong(i));
                            }
                            if (coids.size() > 0) {
                                coid = coids.get(0);
                            }
                        }
                        UserBean user = new UserBean();
                        user.setCoid(coid);
                        user.setUserAccount(jsonObj.optString("UserAccount"));
                        user.setIp(jsonObj.optString("IP"));
                        user.setUid(jsonObj.optLong("UID"));
                        // Any nonzero IsVip counts as VIP, so both 1 and 2 give true.
                        user.setVip(jsonObj.optInt("IsVip") != 0);
                        callback.onUserLoaded(user);
                    } else {
                        callback.onError(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                callback.onError("");
            }
        });
    }

    /**
     * Asks the server to send an SMS code to mobile, for use with register(). Only success or the
     * server's "msg" is reported; the code itself never comes back to the client.
     */
    public void getRegisterVerificationCode(long mobile, final ApiCallbacks.VoidCallback callback) {
        Logger.debug("-->");
        ApiClient.getInstance().getService().sendSmsCode(mobile).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    String res = response.body().string();
                    Logger.debug("getRegisterVerificationCode<--" + res);
                    JSONObject json = new JSONObject(res);
                    int code = json.optInt("code");      // 0 表示成功
                    String msg = json.optString("msg");
                    if (code == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onError(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                callback.onError("");
            }
        });
    }

    /**
     * Requests an SMS code for login, to be passed to loginByVerificationCode(). As with the registration code,
     * server code 0 means success.
     */
    public void getLoginVerificationCode(final long mobile, final ApiCallbacks.StatusCallback callback) {
        Logger.debug("-->");
        ApiClient.getInstance().getService().sendVerificationCode(mobile).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    String res = response.body().string();
                    Logger.debug("getLoginVerificationCode<--" + res);
                    JSONObject json = new JSONObject(res);
                    int code = json.optInt("code");      // 0 表示成功
                    String msg = json.optString("msg");
                    if (code == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onError(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                callback.onError("");
            }
        });
    }

    /**
     * Sends mobile twice, once as a number and once as its decimal text, along with password, the
     * channel from ChannelUtils.getChannel() and the SMS code from getRegisterVerificationCode().
     * Success only means code 0; no user data is returned, so a login call is needed afterwards to
     * get a UserBean.
     */
    public void register(long mobile, int verificationCode, String password, final ApiCallbacks.ResultCallback callback) {
        Logger.debug("-->");
        ApiClient.getInstance().getService().registerAccount(mobile, String.valueOf(mobile),
                password, ChannelUtils.getChannel(), verificationCode).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    String res = response.body().string();
                    Logger.debug("register<--" + res);
                    JSONObject json = new JSONObject(res);
                    int code = json.optInt("code");      // 0 表示成功
                    String msg = json.optString("msg");
                    if (code == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onError(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                callback.onError("");
            }
        });
    }

    /**
     * Logs in with the SMS code from getLoginVerificationCode(). A fresh LoginResponseHandler
     * parses the reply and delivers a UserBean to onUserInfoLoaded.
     */
    public void loginByVerificationCode(long mobile, int verificationCode, ApiCallbacks.UserInfoCallback callback) {
        Logger.debug("-->");
        ApiClient.getInstance().getService().loginByVerificationCode(mobile,
                verificationCode).enqueue(new LoginResponseHandler(callback));
    }

    /**
     * Account and password login; same handler and result shape as loginByVerificationCode().
     */
    public void login(String account, String password, ApiCallbacks.UserInfoCallback callback) {
        Logger.debug("-->");
        ApiClient.getInstance().getService().loginByAccount(account, password).enqueue(new LoginResponseHandler(callback));
    }

    /**
     * Builds a summary of the user's default package: current book, package name, used/remaining
     * hours and valid date.
     */
    public void getUserMeal(long uid, final ApiCallbacks.MealCallback callback) {
        Logger.debug("-->");
        ApiClient.getInstance().getService().getCourseOrderList(uid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    String res = response.body().string();
                    Logger.debug("getUserMeal<--" + res);
                    JSONObject json = new JSONObject(res);
                    int code = json.optInt("code");      // 0 表示成功
                    if (code == 0) {
                        // Both "data" and "Course" are required: getJSONObject throws when either
                        // is missing, and that ends in onError("").
                        JSONObject jsonObj = json.getJSONObject("data");
                        long defaultCoid = jsonObj.optLong("DefaultCOID");
                        JSONObject course = jsonObj.getJSONObject("Course");
                        // The current book name comes from "Course", not from the matched package,
                        // so it is set even when no package matches.
                        String curBook = course.optString("CatName");
                        String curMeal = "";
                        long usedHours = 0;
                        long totalHours = 0;
                        String validDate = "";
                        JSONArray packageArray = jsonObj.optJSONArray("Package");
                        // Looks for the package whose COID equals DefaultCOID and takes only the
                        // first match. If none matches, curMeal and validDate stay empty and both
                        // hour counts stay 0.
                        for (int i = 0; i < packageArray.length(); i++) {
                            JSONObject item = packageArray.getJSONObject(i);
                            long itemCoid = item.optLong("COID");
                            if (defaultCoid == itemCoid) {
                                usedHours = item.optLong("UseCount");
                                totalHours = item.optLong("LessonQuantity");
                                validDate = item.optString("ValidDate");
                                curMeal = item.optString("CourseName");
                                break;
                            }
                        }
                        MealBean meal = new MealBean();
                        meal.setCoid(defaultCoid);
                        meal.setCurBook(curBook);
                        meal.setCurMeal(curMeal);
                        // Stored as "used/remaining" text. For example, UseCount 3 and
                        // LessonQuantity 20 give "3/17"; with no matching package it is "0/0".
                        meal.setCurHours(usedHours + "/" + (totalHours - usedHours));
                        meal.setValidDate(validDate);
                        callback.onMealLoaded(meal);
                    } else {
                        String msg = json.optString("msg");
                        callback.onError(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                callback.onError("");
            }
        });
    }

    /**
     * Lists lessons booked with the A-Classroom tool; getAllMyLessons() sends the same request but
     * keeps every tool.
     */
    public void getMyLessons(long uid, int page, int pageSize, ApiCallbacks.LessonListCallback callback) {
        Logger.debug("-->");
        getMyLessonsByStatus(uid, page, pageSize, false, callback);
    }

    /**
     * Same request as getMyLessons() with the server flag set to 1 and the client-side tool filter
     * turned off.
     */
    public void getAllMyLessons(long uid, int page, int pageSize, ApiCallbacks.LessonListCallback callback) {
        Logger.debug("-->");
        getMyLessonsByStatus(uid, page, pageSize, true, callback);
    }

    /**
     * allLesson does two things: it is sent to the server as 1 or 0, and in the response loop it
     * switches off the ClassTool filter.
     */
    private void getMyLessonsByStatus(long uid, int page, int pageSize, boolean allLesson, final ApiCallbacks.LessonListCallback callback) {
        ApiClient.getInstance().getService().getLessonListByStatus(uid, page, pageSize, allLesson?1:0).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    String res = response.body().string();
                    Logger.debug("getMyLessonsByStatus<--" + res);
                    JSONObject json = new JSONObject(res);
                    int code = json.optInt("code");      // 0 表示成功
                    if (code == 0) {
                        JSONArray jsonArray = json.optJSONArray("data");
                        List<LessonBean> lessons = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            // 非全部课程时只保留学习工具为 A-Classroom 的课程
                            String classTool = itemObject.optString("ClassTool");
                            // The filter runs after the server has paged the results, so a page
                            // can hold fewer than pageSize lessons even when later pages exist.
                            // Callers should not treat a short page as the end of the list.
                            if (allLesson || classTool == null || classTool.equals("A-Classroom")) {
                                LessonBean lesson = new LessonBean();
                                // Each lesson copies the server fields as they are. optInt and
                                // optLong give 0 and optString gives an empty string for any field
                                // that is absent.
                                lesson.setHasProblem(itemObject.optInt("hasProblem"));
                                lesson.setClassTool(classTool);
                                lesson.setClid(itemObject.optLong("CLID"));
                                lesson.setTuid(itemObject.optLong("TUID"));
                                lesson.setTutorPic(itemObject.optString("TutorPic"));
                                lesson.setFullName(itemObject.optString("FullName"));
                                lesson.setClassTime(itemObject.optString("ClassTime"));
                                lesson.setClassEndTime(itemObject.optString("ClassEndTime"));
                                lesson.setCourseName(itemObject.optString("CourseName"));
                                lesson.setCategoryName(itemObject.optString("CategoryName"));
                                lesson.setSubjectName(itemObject.optString("SubjectName"));
                                lesson.setDocuments(itemObject.optString("Documents"));
                                lesson.setSex(itemObject.optInt("Sex"));
                                lesson.setStatus(itemObject.optInt("Status"));
                                lesson.setEvalFlag(itemObject.optInt("EvalFlag"));
                                lesson.setSerial(itemObject.optLong("Serial"));
                                lesson.setConfuserPwd(itemObject.optString("ConfuserPwd"));
                                lessons.add(lesson);
                            }
                        }
                        // The list can be empty, both when "data" is empty and when the filter
                        // removed every item.
                        callback.onLessonsLoaded(lessons);
                    } else {
                        String msg = json.optString("msg");
                        callback.onError(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                callback.onError("");
            }
        });
    }

    /**
     * Switches the learning tool of the lesson clid for the user uid. The two trailing arguments
     * are the same fixed values on every call. Server code 0 means success.
     */
    public void changeStudyTool(long uid, long clid, ApiCallbacks.ConfirmCallback callback) {
        Logger.debug("-->");
        // uid and clid identify the lesson to switch. The result carries no data, only success or
        // the server's "msg".
        ApiClient.getInstance().getService().changeClassTool(uid, clid, 8, "22").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    String res = response.body().string();
                    Logger.debug("changeStudyTool<--" + res);
                    JSONObject json = new JSONObject(res);
                    int code = json.optInt("code");      // 0 表示成功
                    String msg = json.optString("msg");
                    if (code == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onError(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                callback.onError("");
            }
        });
    }

    /**
     * Favorite teachers of the user uid for the package coid. An empty data array gives an empty list.
     */
    public void getTeacherListByFavorite(long uid, long coid, final ApiCallbacks.TeacherListLoadCallback callback) {
        Logger.debug("-->");
        ApiClient.getInstance().getService().getTutorTableByCoid(uid, coid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    String res = response.body().string();
                    Logger.debug("getTeacherListByFavorite<--" + res);
                    JSONObject json = new JSONObject(res);
                    int code = json.optInt("code");      // 0 表示成功
                    String msg = json.optString("msg");
                    if (code == 0) {
                        // Items are mapped in server order. Each becomes a TeacherBean with id,
                        // name, picture, sex and subjects.
                        JSONArray jsonArray = json.optJSONArray("data");
                        List<TeacherBean> teachers = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            TeacherBean teacher = new TeacherBean();
                            teacher.setTuid(itemObject.optLong("TUID"));
                            teacher.setFullName(itemObject.optString("FullName"));
                            teacher.setTutorPic(itemObject.optString("TutorPic"));
                            teacher.setSex(itemObject.optInt("Sex"));
                            List<String> subjects = new ArrayList<>();
                            JSONArray subjectArray = itemObject.optJSONArray("Subjects");
                            // When an item has no "Subjects" array, the teacher gets an empty list
                            // rather than null.
                            if (subjectArray != null) {
                                for (int j = 0; j < subjectArray.length(); j++) {
                                    subjects.add(subjectArray.optString(j));
                                }
                            }
                            teacher.setSubjects(subjects);
                            teachers.add(teacher);
                        }
                        callback.onTeachersLoaded(teachers);
                    } else {
                        callback.onError(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                callback.onError("");
            }
        });
    }

    /**
     * Loads the teacher tuid's profile and bookable hours on the day selectTime for the package
     * coid.
     */
    public void getTeacherDetail(long uid, long coid, long tuid, String selectTime, final ApiCallbacks.TeacherTimeCallback callback) {
        Logger.debug("-->");
        ApiClient.getInstance().getService().getTutorAvailableDuration(uid, coid, tuid, selectTime).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    String res = response.body().string();
                    Logger.debug("getTeacherDetail<--" + res);
                    JSONObject json = new JSONObject(res);
                    int code = json.optInt("code");      // 0 表示成功
                    if (code == 0) {
                        // A missing "data" makes getJSONObject throw, which ends in onError("")
                        // through the catch.
                        JSONObject jsonObj = json.getJSONObject("data");
                        if (jsonObj == null) {
                            callback.onError("");
                        } else {
                            // TeacherInfo fields are read with opt accessors, so absent ones
                            // become empty strings or 0.
                            JSONObject infoObj = jsonObj.optJSONObject("TeacherInfo");
                            TeacherTimeBean.TeacherInfoBean teacherInfo = new TeacherTimeBean.TeacherInfoBean();
                            teacherInfo.setSex(infoObj.optInt("Sex"));
                            teacherInfo.setProfile(infoObj.optString("Profile"));
                            teacherInfo.setMp3File(infoObj.optString("Mp3File"));
                            teacherInfo.setFullName(infoObj.optString("FullName"));
                            teacherInfo.setTutorPic(infoObj.optString("TutorPic"));
                            teacherInfo.setScore(infoObj.optString("Score"));
                            JSONArray itemArray = jsonObj.optJSONArray("Time");
                            List<TeacherTimeBean.TimeBean> times = new ArrayList<>();
                            // Each Time entry adds only its "hour" string, kept in server order,
                            // to the bookable slots.
                            for (int i = 0; i < itemArray.length(); i++) {
                                // The cast throws ClassCastException for an entry that is not an
                                // object, and the catch turns that into onError("").
                                JSONObject item = (JSONObject) itemArray.get(i);
                                TeacherTimeBean.TimeBean timeBean = new TeacherTimeBean.TimeBean();
                                timeBean.setHour(item.optString("hour"));
                                times.add(timeBean);
                            }
                            TeacherTimeBean teacherTime = new TeacherTimeBean();
                            teacherTime.setTeacherInfo(teacherInfo);
                            teacherTime.setTime(times);
                            callback.onTimeLoaded(teacherTime);
                        }
                    } else {
                        String msg = json.optString("msg");
                        callback.onError(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                callback.onError("");
            }
        });
    }

    /**
     * One page of the teachers free at startTime for coid that match the sex, camera,
     * personality and teaching style filters.
     */
    public void getTeacherListByTime(long coid, String sex, String hasCamera, String personality,
                                     String teachStyle, String startTime, int pageIndex, final ApiCallbacks.TeacherListCallback callback) {
        Logger.debug("-->");
        ApiClient.getInstance().getService().getTutorsByTime(coid, sex, hasCamera, personality, teachStyle, startTime, pageIndex).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    String res = response.body().string();
                    Logger.debug("getTeacherListByTime<--" + res);
                    JSONObject json = new JSONObject(res);
                    int code = json.optInt("code");      // 0 表示成功
                    if (code == 0) {
                        // The reply is nested. Outer code 0 only means the request was handled,
                        // and the inner data.code must be 1 for a teacher list. An outer failure
                        // reports an empty message; an inner failure reports the inner "msg".
                        JSONObject jsonObj = json.getJSONObject("data");
                        code = jsonObj.optInt("code");
                        String msg = jsonObj.optString("msg");
                        if (code == 1) {
                            // Teachers come from the "AllTeacher" array of this one page,
                            // pageIndex, and keep the server's order.
                            JSONArray jsonArray = jsonObj.optJSONArray("AllTeacher");
                            List<TeacherBean> teachers = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemObject = jsonArray.getJSONObject(i);
                                TeacherBean teacher = new TeacherBean();
                                teacher.setTuid(itemObject.optLong("TUID"));
                                teacher.setFullName(itemObject.optString("FullName"));
                                teacher.setTutorPic(itemObject.optString("TutorPic"));
                                teacher.setSex(itemObject.optInt("Sex"));
                                JSONArray subjectArray = itemObject.optJSONArray("Subjects");
                                List<String> subjects = new ArrayList<String>();
                                for (int j = 0; j < subjectArray.length(); j++) {
                                    subjects.add(subjectArray.optString(j));
                                }
                                teacher.setSubjects(subjects);
                                teachers.add(teacher);
                            }
                            callback.onTeachersLoaded(teachers);
                        } else {
                            callback.onError(msg);
                        }
                    } else {
                        callback.onError("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                callback.onError("");
            }
        });
    }

    /**
     * Books a lesson with the teacher tuid at startTime against the package coid. Unlike most calls
     * in this class, success is code 1, not 0.
     */
    public void book(long uid, long coid, long tuid, String startTime, int bookingWay, final ApiCallbacks.SimpleCallback callback) {
        Logger.debug("-->");
        // bookingWay and startTime are passed through as given; the server decides whether the
        // slot is still free.
        ApiClient.getInstance().getService().bookTutorClass(uid, coid, tuid, startTime, bookingWay).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    String res = response.body().string();
                    Logger.debug("book<--" + res);
                    JSONObject json = new JSONObject(res);
                    int code = json.optInt("code");      // 1 表示成功
                    String msg = json.optString("msg");
                    if (code == 1) {
                        callback.onSuccess();
                    } else {
                        callback.onError(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                callback.onError("");
            }
        });
    }

    /**
     * Shared response parser for login() and loginByVerificationCode(). Any server code other than 0 passes
     * "msg" to onError.
     */
    private class LoginResponseHandler implements Callback<ResponseBody> {

        /**
         * Each login request gets its own handler, so this field is the only state and it is set
         * once.
         */
        private ApiCallbacks.UserInfoCallback callback;

        LoginResponseHandler(ApiCallbacks.UserInfoCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
            try {
                String res = response.body().string();
                // Both login paths log under the same "login" tag, so the log does not show which
                // method was used.
                Logger.debug("login<--" + res);
                JSONObject json = new JSONObject(res);
                int code = json.optInt("code");      // 0 表示成功
                String msg = json.optString("msg");
                if (code == 0) {
                    // The bean is created before "data" is read, so the callback always receives a
                    // UserBean on code 0.
                    UserBean user = new UserBean();
                    JSONObject jsonObj = json.getJSONObject("data");
                    if (jsonObj != null) {
                        // Same default-package rule as getWechatQrCodeLoginResult: DefaultCOID 0
                        // falls back to the first COID entry. Here a missing COID array leaves
                        // coid at 0 instead of reaching the catch.
                        long coid = jsonObj.optInt("DefaultCOID");
                        if (coid == 0) {
                            JSONArray coidArray = jsonObj.optJSONArray("COID");
                            if (coidArray != null) {
                                List<Long> coids = new ArrayList<>();
                                for (int i = 0; i < coidArray.length(); i++) {
                                    coids.add(coidArray.optLong(i));
                                }
                                if (coids.size() > 0) {
                                    coid = coids.get(0);
                                }
                            }
                        }
                        user.setCoid(coid);
                        user.setUserAccount(jsonObj.optString("UserAccount"));
                        user.setIp(jsonObj.optString("IP"));
                        user.setUid(jsonObj.optLong("UID"));
                        user.setVip(jsonObj.optInt("IsVip") != 0);
                    }
                    callback.onUserInfoLoaded(user);
                } else {
                    callback.onError(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("");
            }
        }

        @Override
        public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
            // Transport failure for either login path, reported with an empty message.
            t.printStackTrace();
            callback.onError("");
        }
    }

}
