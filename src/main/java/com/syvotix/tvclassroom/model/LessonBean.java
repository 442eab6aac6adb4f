package com.syvotix.tvclassroom.model;

public class LessonBean {

    private int hasProblem;
    private String classTool;
    private long clid;
    private long tuid;
    private String tutorPic;
    private String fullName;
    private int status;
    private String classTime;
    private String classEndTime;
    private String courseName;
    private String categoryName;
    private String subjectName;
    private String documents;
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

    public void setClassTool(String ClassTool) {
        this.classTool = ClassTool;
    }

    public long getClid() {
        return clid;
    }

    public void setClid(long CLID) {
        this.clid = CLID;
    }

    public void setTuid(long TUID) {
        this.tuid = TUID;
    }

    public String getTutorPic() {
        return tutorPic;
    }

    public void setTutorPic(String TutorPic) {
        this.tutorPic = TutorPic;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String FullName) {
        this.fullName = FullName;
    }

    public void setStatus(int Status) {
        this.status = Status;
    }

    public String getClassTime() {
        return classTime;
    }

    public void setClassTime(String ClassTime) {
        this.classTime = ClassTime;
    }

    public String getClassEndTime() {
        return classEndTime;
    }

    public void setClassEndTime(String ClassEndTime) {
        this.classEndTime = ClassEndTime;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String CourseName) {
        this.courseName = CourseName;
    }

    public void setCategoryName(String CategoryName) {
        this.categoryName = CategoryName;
    }

    public void setSubjectName(String SubjectName) {
        this.subjectName = SubjectName;
    }

    public void setDocuments(String Documents) {
        this.documents = Documents;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int Sex) {
        this.sex = Sex;
    }

    public long getSerial() {
        return serial;
    }

    public void setSerial(long Serial) {
        this.serial = Serial;
    }

    public String getConfuserPwd() {
        return confuserPwd;
    }

    public void setConfuserPwd(String ConfuserPwd) {
        this.confuserPwd = ConfuserPwd;
    }

    public void setEvalFlag(int EvalFlag) {
        this.evalFlag = EvalFlag;
    }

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
