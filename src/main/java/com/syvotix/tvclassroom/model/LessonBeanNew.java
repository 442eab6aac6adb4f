/*
 * Holds a result code, a message and a list of BodyBean entries, each a flat record of IDs, names,
 * times and int flags, all as public fields with plain getters and setters. It declares ErrorCode
 * and Msg itself instead of extending BaseBean, so it is not Serializable, has no JSON toString,
 * and changes to BaseBean do not reach it. Every time value is kept as a raw string with no
 * parsing here.
 */
package com.syvotix.tvclassroom.model;

import java.util.List;

public class LessonBeanNew {

    public int ErrorCode;
    public String Msg;
    /**
     * Body is null until set, so callers must check it before iterating; getBody hands back this
     * same list, and edits through it change this object.
     */
    public List<BodyBean> Body;

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public List<BodyBean> getBody() {
        return Body;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through getBody.
     */
    public void setBody(List<BodyBean> Body) {
        this.Body = Body;
    }

    /**
     * No field has a constraint or default, so any numeric field left unset reads as 0 and any
     * string field as null.
     */
    public static class BodyBean {

        /**
         * CLID and Serial are long while TUID below is int; the teacher models hold TUID as long,
         * so an int TUID widens there implicitly, but casting a long back to int keeps only the
         * low 32 bits, e.g. 4294967297L becomes 1.
         */
        public long CLID;
        public String CategoryName;
        /**
         * ClassEndTime and ClassTime are strings, so comparing them orders by text, which matches
         * time order only when both use the same fixed-width format.
         */
        public String ClassEndTime;
        public String ClassTime;
        public String ClassTool;
        public String ConfuserPwd;
        public String CourseName;
        public String Documents;
        public int EvalFlag;
        public String FullName;
        /**
         * Lower-camel unlike its neighbours, while the accessor is getHasProblem; anything mapping
         * by field name must use hasProblem.
         */
        public int hasProblem;
        public long Serial;
        public int Sex;
        public int Status;
        public String SubjectName;
        public int TUID;
        public String TutorPic;

        public long getCLID() {
            return CLID;
        }

        public void setCLID(long CLID) {
            this.CLID = CLID;
        }

        public String getCategoryName() {
            return CategoryName;
        }

        public void setCategoryName(String CategoryName) {
            this.CategoryName = CategoryName;
        }

        public String getClassEndTime() {
            return ClassEndTime;
        }

        public void setClassEndTime(String ClassEndTime) {
            this.ClassEndTime = ClassEndTime;
        }

        public String getClassTime() {
            return ClassTime;
        }

        public void setClassTime(String ClassTime) {
            this.ClassTime = ClassTime;
        }

        public String getClassTool() {
            return ClassTool;
        }

        public void setClassTool(String ClassTool) {
            this.ClassTool = ClassTool;
        }

        public String getConfuserPwd() {
            return ConfuserPwd;
        }

        public void setConfuserPwd(String ConfuserPwd) {
            this.ConfuserPwd = ConfuserPwd;
        }

        public String getCourseName() {
            return CourseName;
        }

        public void setCourseName(String CourseName) {
            this.CourseName = CourseName;
        }

        public String getDocuments() {
            return Documents;
        }

        public void setDocuments(String Documents) {
            this.Documents = Documents;
        }

        public int getEvalFlag() {
            return EvalFlag;
        }

        public void setEvalFlag(int EvalFlag) {
            this.EvalFlag = EvalFlag;
        }

        public String getFullName() {
            return FullName;
        }

        public void setFullName(String FullName) {
            this.FullName = FullName;
        }

        public int getHasProblem() {
            return hasProblem;
        }

        public void setHasProblem(int hasProblem) {
            this.hasProblem = hasProblem;
        }

        public long getSerial() {
            return Serial;
        }

        public void setSerial(long Serial) {
            this.Serial = Serial;
        }

        public int getSex() {
            return Sex;
        }

        public void setSex(int Sex) {
            this.Sex = Sex;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public String getSubjectName() {
            return SubjectName;
        }

        public void setSubjectName(String SubjectName) {
            this.SubjectName = SubjectName;
        }

        public int getTUID() {
            return TUID;
        }

        public void setTUID(int TUID) {
            this.TUID = TUID;
        }

        public String getTutorPic() {
            return TutorPic;
        }

        public void setTutorPic(String TutorPic) {
            this.TutorPic = TutorPic;
        }
    }
}
