/*
 * Listener interfaces that report the outcome of an operation: each has a success method, often
 * carrying a loaded bean or list, and an error method taking a message. Several declare identical
 * methods but are distinct types, so an object declared as one cannot be passed where another is
 * expected.
 */
package com.syvotix.tvclassroom.download;

import com.syvotix.tvclassroom.model.LessonBean;
import com.syvotix.tvclassroom.model.MealBean;
import com.syvotix.tvclassroom.model.TeacherBean;
import com.syvotix.tvclassroom.model.TeacherTimeBean;
import com.syvotix.tvclassroom.model.UserBean;

import java.util.List;

public interface ApiCallbacks {
    /**
     * VoidCallback, ConfirmCallback, SimpleCallback, StatusCallback and ResultCallback all declare
     * only onSuccess() and onError(String).
     */
    interface VoidCallback {
        void onSuccess();

        void onError(String errorMsg);
    }

    interface MealCallback {
        void onMealLoaded(MealBean mealBean);

        void onError(String errorMsg);
    }

    interface LessonListCallback {
        void onLessonsLoaded(List<LessonBean> lessons);

        void onError(String errorMsg);
    }

    interface TeacherListLoadCallback {
        void onTeachersLoaded(List<TeacherBean> teachers);

        void onError(String errorMsg);
    }

    /**
     * The only interface here whose success method takes a message and whose error method is named
     * onFailure.
     */
    interface MessageCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }

    interface UserCallback {
        void onUserLoaded(UserBean userBean);

        void onError(String errorMsg);
    }

    interface TeacherTimeCallback {
        void onTimeLoaded(TeacherTimeBean timeBean);

        void onError(String errorMsg);
    }

    interface ConfirmCallback {
        void onSuccess();

        void onError(String errorMsg);
    }

    /**
     * Its success method is named differently from UserCallback's, so one class can implement both
     * with separate handlers.
     */
    interface UserInfoCallback {
        void onUserInfoLoaded(UserBean userBean);

        void onError(String errorMsg);
    }

    interface SimpleCallback {
        void onSuccess();

        void onError(String errorMsg);
    }

    /**
     * Declares the same onTeachersLoaded and onError as TeacherListLoadCallback, so a class
     * implementing both answers both through one pair of methods.
     */
    interface TeacherListCallback {
        void onTeachersLoaded(List<TeacherBean> teachers);

        void onError(String errorMsg);
    }

    interface StatusCallback {
        void onSuccess();

        void onError(String errorMsg);
    }

    interface ResultCallback {
        void onSuccess();

        void onError(String errorMsg);
    }

}
