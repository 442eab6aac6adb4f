/*
 * Drives AccountApi against the test backend, using Backend.answerNext to give one call a chosen
 * body and Backend.dropCalls to cut connections. Each callback writes a one-line summary into
 * result[0], and await runs the main looper until that slot is filled. Steps within a test reset
 * the slot to null first, or await would return the previous answer at once. The tests check the
 * COID fallback, the nested status in the tutor-by-time answer, that booking counts only code 1 as
 * success, and the empty message on a lost connection.
 */
package com.syvotix.tvclassroom;

import static org.junit.Assert.assertEquals;

import com.syvotix.tvclassroom.download.AccountApi;
import com.syvotix.tvclassroom.download.ApiCallbacks;
import com.syvotix.tvclassroom.model.MealBean;
import com.syvotix.tvclassroom.model.TeacherBean;
import com.syvotix.tvclassroom.model.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** AccountApi's own answer rules that no screen reaches. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    /**
     * A one-slot array, so the anonymous callbacks can write into it.
     */
    private final String[] result = new String[1];

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private String await() throws InterruptedException {
        // Gives up after Backend.await's 10 s limit and returns null, so a callback that never
        // fires fails the assertion instead of hanging the test.
        Backend.await(() -> result[0] != null);
        return result[0];
    }

    private ApiCallbacks.UserInfoCallback userInfo() {
        return new ApiCallbacks.UserInfoCallback() {
            public void onUserInfoLoaded(UserBean user) { result[0] = "coid " + user.getCoid(); }
            public void onError(String msg) { result[0] = "error " + msg; }
        };
    }

    @Test
    public void missingDefaultCoidFallsBackToTheFirstCoid() throws Exception {
        // DefaultCOID is 0, so the user's coid is expected to fall back to the first COID entry,
        // 512.
        String user = "{\"code\":0,\"data\":{\"UID\":5,\"DefaultCOID\":0,\"COID\":[512,640]}}";
        Backend.answerNext("ShowLoginSuccessUserInfo", user);
        AccountApi.getInstance().getWechatQrCodeLoginResult("c2NlbmU=\n", new ApiCallbacks.UserCallback() {
            public void onUserLoaded(UserBean u) { result[0] = "coid " + u.getCoid(); }
            public void onError(String msg) { result[0] = "error " + msg; }
        });
        assertEquals("coid 512", await());

        result[0] = null;
        Backend.answerNext("WechatLoginByVerificationCode", user);
        AccountApi.getInstance().loginByVerificationCode(13800000001L, 123456, userInfo());
        assertEquals("coid 512", await());

        result[0] = null;
        // Without a COID list the fallback has nothing to take, and the coid stays 0.
        Backend.answerNext("WechatLoginByVerificationCode", "{\"code\":0,\"data\":{\"UID\":5,\"DefaultCOID\":0}}");
        AccountApi.getInstance().loginByVerificationCode(13800000001L, 123456, userInfo());
        assertEquals("coid 0", await());
    }

    private ApiCallbacks.TeacherListCallback teacherList() {
        return new ApiCallbacks.TeacherListCallback() {
            public void onTeachersLoaded(List<TeacherBean> teachers) { result[0] = "teachers " + teachers.size(); }
            public void onError(String msg) { result[0] = "error " + msg; }
        };
    }

    @Test
    public void tutorsByTimeNestTheirStatus() throws Exception {
        // The outer code is 0 but the nested code is 2, and the error message comes from the
        // nested msg.
        Backend.answerNext("GetTutorByTimeTV", "{\"code\":0,\"data\":{\"code\":2,\"msg\":\"no tutor\"}}");
        AccountApi.getInstance().getTeacherListByTime(5001, "-1", "-1", "-1", "-1", "2030-01-01 09:00", 0, teacherList());
        assertEquals("error no tutor", await());

        result[0] = null;
        Backend.answerNext("GetTutorByTimeTV", "{\"code\":0,\"data\":{\"code\":1,\"AllTeacher\":[{\"TUID\":1,\"Subjects\":[]}]}}");
        AccountApi.getInstance().getTeacherListByTime(5001, "-1", "-1", "-1", "-1", "2030-01-01 09:00", 0, teacherList());
        assertEquals("teachers 1", await());
    }

    @Test
    public void bookingSucceedsOnlyWithCodeOne() throws Exception {
        // Uses a day five days ahead (5 × 86400000 ms), so the booked hour is never in the past.
        String later = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 5 * 86400000L));
        ApiCallbacks.SimpleCallback callback = new ApiCallbacks.SimpleCallback() {
            public void onSuccess() { result[0] = "booked"; }
            public void onError(String msg) { result[0] = "error " + msg; }
        };
        AccountApi.getInstance().book(1001, 5001, 2002, later + " 08:30", 1, callback);
        assertEquals("booked", await());

        result[0] = null;
        // A code 0 answer with a message is reported through onError with that message, because
        // only code 1 counts as success.
        Backend.answerNext("TVPointClass", "{\"code\":0,\"msg\":\"zero is no success here\"}");
        AccountApi.getInstance().book(1001, 5001, 2002, later + " 13:00", 1, callback);
        assertEquals("error zero is no success here", await());
    }

    @Test
    public void transportFailureGivesAnEmptyMessage() throws Exception {
        // Reset in finally because Backend's state is static and shared by every test in the run.
        Backend.dropCalls(true);
        try {
            AccountApi.getInstance().getUserMeal(1001, new ApiCallbacks.MealCallback() {
                public void onMealLoaded(MealBean meal) { result[0] = "meal"; }
                public void onError(String msg) { result[0] = "error " + msg; }
            });
            assertEquals("error ", await());
        } finally {
            Backend.dropCalls(false);
        }
    }
}
