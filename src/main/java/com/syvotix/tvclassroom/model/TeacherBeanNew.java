/*
 * Holds a list of teacher entries on top of BaseBean's code and message. Unlike the nested beans
 * of the lesson, meal and time models, BodyBean implements Serializable, so a whole TeacherBeanNew
 * whose Body is an ArrayList can go through Java serialization. The inherited toString writes
 * every entry as JSON.
 */
package com.syvotix.tvclassroom.model;

import java.io.Serializable;
import java.util.List;

public class TeacherBeanNew extends BaseBean {

    public List<BodyBean> Body;

    public List<BodyBean> getBody() {
        return Body;
    }

    public void setBody(List<BodyBean> Body) {
        this.Body = Body;
    }

    public static class BodyBean implements Serializable {

        public int CheckPic;
        public String FullName;
        public int Sex;
        /**
         * TUID is long, matching TeacherTimeBeanNew's TeacherInfoBean, so values pass between the
         * two without casts.
         */
        public long TUID;
        public String TutorPic;
        /**
         * Subjects is null when never set, and the setter keeps the caller's list reference.
         */
        public List<String> Subjects;

        public int getCheckPic() {
            return CheckPic;
        }

        public void setCheckPic(int CheckPic) {
            this.CheckPic = CheckPic;
        }

        public String getFullName() {
            return FullName;
        }

        public void setFullName(String FullName) {
            this.FullName = FullName;
        }

        public int getSex() {
            return Sex;
        }

        public void setSex(int Sex) {
            this.Sex = Sex;
        }

        public long getTUID() {
            return TUID;
        }

        public void setTUID(long TUID) {
            this.TUID = TUID;
        }

        public String getTutorPic() {
            return TutorPic;
        }

        public void setTutorPic(String TutorPic) {
            this.TutorPic = TutorPic;
        }

        public List<String> getSubjects() {
            return Subjects;
        }

        public void setSubjects(List<String> Subjects) {
            this.Subjects = Subjects;
        }
    }
}
