/*
 * Process-wide holder for the current room session: CLID, token, serial and the chosen lesson,
 * each null until its setter runs.
 */
package com.syvotix.baselib.model;

public class AcaRoomInfo {
    private static AcaRoomInfo mInstance;
    private String CLID;
    private String token;
    private String serial;
    private LessonPageBean.DataBean lesson;

    public String getToken() {
        return token;
    }

    public static AcaRoomInfo getInstance() {
        // The string literal is interned, so every caller locks the same object and concurrent
        // first calls still create a single instance.
        synchronized ("") {
            if (mInstance == null) {
                mInstance = new AcaRoomInfo();
            }
            return mInstance;
        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getCLID() {
        return CLID;
    }

    public LessonPageBean.DataBean getLesson() {
        return lesson;
    }

    public void setLesson(LessonPageBean.DataBean lesson) {
        this.lesson = lesson;
    }

    public void setCLID(String CLID) {
        this.CLID = CLID;
    }
}
