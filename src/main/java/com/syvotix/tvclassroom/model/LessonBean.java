/*
 * Plain data holder for one lesson: ids, tutor name and picture, start and end times, course
 * names, a class tool, a serial and several int codes. hasProblem, tuid, status, categoryName,
 * subjectName, documents and evalFlag can be set but have no getter, so outside the class they
 * appear only in toString. No setter checks or converts its value.
 */
package com.syvotix.tvclassroom.model;

public class LessonBean {

    /**
     * Stored as the int it was set to; this class gives it no defined values.
     */
    private int hasProblem;
    /**
     * Held as text, while WeChatApi.changeClassTool takes its tool as an int, so a caller passing
     * this value there has to convert it.
     */
    private String classTool;
    private long clid;
    private long tuid;
    private String tutorPic;
    private String fullName;
    private int status;
    /**
     * Start and end times stay as the text they were set to; nothing here parses or compares them.
     */
    private String classTime;
    private String classEndTime;
    private String courseName;
    private String categoryName;
    private String subjectName;
    private String documents;
    /**
     * An int code, as in TeacherBean and TeacherTimeBean.TeacherInfoBean.
     */
    private int sex;
    private long serial;
    private String confuserPwd;
    private int evalFlag;

    public void setHasProblem(int hasProblem) {
        this.hasProblem = hasProblem;
    }

    public String getClassTool() {
        return classTool;
    }

    public void setClassTool(String classTool) {
        this.classTool = classTool;
    }

    public long getClid() {
        return clid;
    }

    public void setClid(long clid) {
        this.clid = clid;
    }

    public void setTuid(long tuid) {
        this.tuid = tuid;
    }

    public String getTutorPic() {
        return tutorPic;
    }

    public void setTutorPic(String tutorPic) {
        this.tutorPic = tutorPic;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getClassTime() {
        return classTime;
    }

    public void setClassTime(String classTime) {
        this.classTime = classTime;
    }

    public String getClassEndTime() {
        return classEndTime;
    }

    public void setClassEndTime(String classEndTime) {
        this.classEndTime = classEndTime;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setDocuments(String documents) {
        this.documents = documents;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getSerial() {
        return serial;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public String getConfuserPwd() {
        return confuserPwd;
    }

    public void setConfuserPwd(String confuserPwd) {
        this.confuserPwd = confuserPwd;
    }

    public void setEvalFlag(int evalFlag) {
        this.evalFlag = evalFlag;
    }

    /**
     * Labels are capitalized, such as ClassTool and CLID, and differ from the field names; unset
     * strings print as null and unset numbers as 0.
     */
    @Override
    public String toString() {
        return "LessonBean{" +
                "hasProblem=" + hasProblem +
                ", ClassTool='" + classTool + '\'' +
                ", CLID=" + clid +
                ", TUID=" + tuid +
                ", TutorPic='" + tutorPic + '\'' +
                ", FullName='" + fullName + '\'' +
                ", Status=" + status +
                ", ClassTime='" + classTime + '\'' +
                ", ClassEndTime='" + classEndTime + '\'' +
                ", CourseName='" + courseName + '\'' +
                ", CategoryName='" + categoryName + '\'' +
                ", SubjectName='" + subjectName + '\'' +
                ", Documents='" + documents + '\'' +
                ", Sex=" + sex +
                ", Serial=" + serial +
                ", ConfuserPwd='" + confuserPwd + '\'' +
                ", EvalFlag=" + evalFlag +
                '}';
    }
}
