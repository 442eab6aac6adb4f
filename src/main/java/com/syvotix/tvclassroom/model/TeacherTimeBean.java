/*
 * Pairs one teacher's details with a list of time entries. Both nested classes are static, so each
 * can be created without an outer instance. Unlike TeacherBean, none of the three classes
 * implements Serializable. getTime returns the stored list itself, so changes made through it
 * change this bean.
 */
package com.syvotix.tvclassroom.model;

import java.util.List;

public class TeacherTimeBean {

    private TeacherInfoBean teacherInfo;
    private List<TimeBean> time;

    public TeacherInfoBean getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(TeacherInfoBean teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public List<TimeBean> getTime() {
        return time;
    }

    public void setTime(List<TimeBean> time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "TeacherTimeBean{" +
                "TeacherInfo=" + teacherInfo +
                ", Time=" + time +
                '}';
    }

    /**
     * tuid and subjects have neither getter nor setter, so they appear only through toString.
     * Score is held as text rather than a number.
     */
    public static class TeacherInfoBean {

        private int sex;
        private String profile;
        private String mp3File;
        private long tuid;
        private String fullName;
        private String tutorPic;
        private String score;
        private List<String> subjects;

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getProfile() {
            return profile;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        public String getMp3File() {
            return mp3File;
        }

        public void setMp3File(String mp3File) {
            this.mp3File = mp3File;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public void setTutorPic(String tutorPic) {
            this.tutorPic = tutorPic;
        }

        public String getTutorPic() {
            return tutorPic;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getScore() {
            return score;
        }

        /**
         * Subjects print through the list's own toString, and a null list prints as null.
         */
        @Override
        public String toString() {
            return "TeacherInfoBean{" +
                    "Sex=" + sex +
                    ", Profile='" + profile + '\'' +
                    ", Mp3File='" + mp3File + '\'' +
                    ", TUID=" + tuid +
                    ", FullName='" + fullName + '\'' +
                    ", TutorPic='" + tutorPic + '\'' +
                    ", Score='" + score + '\'' +
                    ", Subjects=" + subjects +
                    '}';
        }
    }

    /**
     * hour has a getter and a setter. duration has neither, so toString is the only place it
     * shows.
     */
    public static class TimeBean {

        private String hour;
        private String duration;

        public String getHour() {
            return hour;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        @Override
        public String toString() {
            return "TimeBean{" +
                    "hour='" + hour + '\'' +
                    ", duration='" + duration + '\'' +
                    '}';
        }
    }
}
