/*
 * One page of lesson results: PageIndex, PageSize and TotallCount describe the page, and Data
 * lists entries that each join a lesson with its student and teacher. A single DataBean is what
 * AcaRoomInfo keeps as the current lesson.
 */
package com.syvotix.baselib.model;

import java.util.List;

public class LessonPageBean {

    /**
     * The getters below return these public fields unchanged.
     */
    public int PageIndex;
    public int PageSize;
    public int TotallCount;
    public List<DataBean> Data;

    public int getPageIndex() {
        return PageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public int getTotallCount() {
        return TotallCount;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {


        /**
         * The only constructor takes all three parts, so DataBean has no no-argument constructor;
         * callers building an entry by hand pass each part, and none is checked for null.
         */
        public DataBean(LessonBean lesson, StudentBean student, TeacherBean teacher) {
            Lesson = lesson;
            Student = student;
            Teacher = teacher;
        }

        public LessonBean Lesson;
        public StudentBean Student;
        public TeacherBean Teacher;

        public LessonBean getLesson() {
            return Lesson;
        }


        public StudentBean getStudent() {
            return Student;
        }

        public TeacherBean getTeacher() {
            return Teacher;
        }

        /**
         * UID and TUID carry the same names as StudentBean.UID and TeacherBean.TUID; ClassTime
         * holds the time as text and ClassTimeUnix as an int.
         */
        public static class LessonBean {

            public int CLID;
            public int UID;
            public int TUID;
            public String ClassTime;
            public int ClassTimeUnix;
            public int Status;

            public int getCLID() {
                return CLID;
            }


            public int getUID() {
                return UID;
            }

            public int getTUID() {
                return TUID;
            }

            public String getClassTime() {
                return ClassTime;
            }

            public int getClassTimeUnix() {
                return ClassTimeUnix;
            }

            public int getStatus() {
                return Status;
            }
        }

        /**
         * Has no getters, so its fields are read directly.
         */
        public static class StudentBean {

            public int UID;
            public String Name;
            public String Phone;
            public String Email;
            public String Token;
            public String PingyinName;
            public String FacePic;
        }

        /**
         * Teacher details with read-only getters mirroring each public field.
         */
        public static class TeacherBean {

            public int TUID;
            public String Email;
            public String FullName;
            public String Phone;
            public String TutorPic;
            public String Token;

            public int getTUID() {
                return TUID;
            }

            public String getEmail() {
                return Email;
            }

            public String getFullName() {
                return FullName;
            }

            public String getPhone() {
                return Phone;
            }

            public String getTutorPic() {
                return TutorPic;
            }

            public String getToken() {
                return Token;
            }
        }
    }
}
