/*
 * Holds one Body on top of BaseBean's code and message: a course with a category name, a default
 * COID, an IsVip int and a list of PackageBean entries. The inherited toString serializes this
 * whole tree through Gson, nested packages included. The nested classes do not implement
 * Serializable; only the outer object carries that marker through BaseBean.
 */
package com.syvotix.tvclassroom.model;

import java.util.List;

public class MealBeanNew extends BaseBean {

    public BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    public static class BodyBean {

        public CourseBean Course;
        /**
         * DefaultCOID is long but PackageBean.COID is int; == widens the int and works, whereas
         * boxing both and calling equals compares a Long with an Integer and is always false, e.g.
         * 5L against 5.
         */
        public long DefaultCOID;
        public int IsVip;
        /**
         * Null until set, and getPackage returns this same list, so entries changed through it
         * change this object.
         */
        public List<PackageBean> Package;

        public CourseBean getCourse() {
            return Course;
        }

        public void setCourse(CourseBean Course) {
            this.Course = Course;
        }

        public long getDefaultCOID() {
            return DefaultCOID;
        }

        public void setDefaultCOID(long DefaultCOID) {
            this.DefaultCOID = DefaultCOID;
        }

        public int getIsVip() {
            return IsVip;
        }

        public void setIsVip(int IsVip) {
            this.IsVip = IsVip;
        }

        public List<PackageBean> getPackage() {
            return Package;
        }

        public void setPackage(List<PackageBean> Package) {
            this.Package = Package;
        }

        public static class CourseBean {

            public String CatName;

            public String getCatName() {
                return CatName;
            }

            public void setCatName(String CatName) {
                this.CatName = CatName;
            }
        }

        public static class PackageBean {

            public int COID;
            public String CourseName;
            /**
             * LessonHour, LessonQuantity and UseCount are independent ints; nothing here keeps
             * UseCount within LessonQuantity or derives one from another.
             */
            public int LessonHour;
            public int LessonQuantity;
            /**
             * PaymentTime and ValidDate stay as text; nothing here parses or checks them.
             */
            public String PaymentTime;
            /**
             * Type is a bare int with no enum or range check, so any value is kept as given.
             */
            public int Type;
            public int UseCount;
            public String ValidDate;

            public int getCOID() {
                return COID;
            }

            public void setCOID(int COID) {
                this.COID = COID;
            }

            public String getCourseName() {
                return CourseName;
            }

            public void setCourseName(String CourseName) {
                this.CourseName = CourseName;
            }

            public int getLessonHour() {
                return LessonHour;
            }

            public void setLessonHour(int LessonHour) {
                this.LessonHour = LessonHour;
            }

            public int getLessonQuantity() {
                return LessonQuantity;
            }

            public void setLessonQuantity(int LessonQuantity) {
                this.LessonQuantity = LessonQuantity;
            }

            public String getPaymentTime() {
                return PaymentTime;
            }

            public void setPaymentTime(String PaymentTime) {
                this.PaymentTime = PaymentTime;
            }

            public int getType() {
                return Type;
            }

            public void setType(int Type) {
                this.Type = Type;
            }

            public int getUseCount() {
                return UseCount;
            }

            public void setUseCount(int UseCount) {
                this.UseCount = UseCount;
            }

            public String getValidDate() {
                return ValidDate;
            }

            public void setValidDate(String ValidDate) {
                this.ValidDate = ValidDate;
            }
        }
    }
}
