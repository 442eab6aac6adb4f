/*
 * Holds one Body made of a single teacher profile and a list of time slots, on top of BaseBean's
 * code and message. The inherited Gson toString renders it all keyed by field names, so slot keys
 * come out as lowercase "duration" and "hour" beside capitalized keys elsewhere. None of the
 * nested classes implement Serializable.
 */
package com.syvotix.tvclassroom.model;

import java.util.List;

public class TeacherTimeBeanNew extends BaseBean {

    public BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    public static class BodyBean {

        public TeacherInfoBean TeacherInfo;
        /**
         * Stored and returned as the same reference, and null until set.
         */
        public List<TimeBean> Time;

        public TeacherInfoBean getTeacherInfo() {
            return TeacherInfo;
        }

        public void setTeacherInfo(TeacherInfoBean TeacherInfo) {
            this.TeacherInfo = TeacherInfo;
        }

        public List<TimeBean> getTime() {
            return Time;
        }

        public void setTime(List<TimeBean> Time) {
            this.Time = Time;
        }

        public static class TeacherInfoBean {

            public String FullName;
            /**
             * Mp3File and TutorPic are kept as given strings; nothing here loads or checks them.
             */
            public String Mp3File;
            public String Profile;
            /**
             * Score is a string, so any text is kept and sorting or averaging needs parsing first.
             */
            public String Score;
            public int Sex;
            /**
             * TUID is long, like TeacherBeanNew.BodyBean.TUID, so an entry from that list matches
             * this profile by == on the primitive values.
             */
            public long TUID;
            public String TutorPic;
            public List<String> Subjects;

            public String getFullName() {
                return FullName;
            }

            public void setFullName(String FullName) {
                this.FullName = FullName;
            }

            public String getMp3File() {
                return Mp3File;
            }

            public void setMp3File(String Mp3File) {
                this.Mp3File = Mp3File;
            }

            public String getProfile() {
                return Profile;
            }

            public void setProfile(String Profile) {
                this.Profile = Profile;
            }

            public String getScore() {
                return Score;
            }

            public void setScore(String Score) {
                this.Score = Score;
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

        /**
         * A slot is two unrelated strings; nothing here checks that hour and duration are present,
         * numeric or consistent with each other.
         */
        public static class TimeBean {

            public String duration;
            public String hour;

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public String getHour() {
                return hour;
            }

            public void setHour(String hour) {
                this.hour = hour;
            }
        }
    }
}
