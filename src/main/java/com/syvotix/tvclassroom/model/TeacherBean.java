package com.syvotix.tvclassroom.model;

import java.io.Serializable;
import java.util.List;

public class TeacherBean implements Serializable {

    private long tuid;
    private String fullName;
    private int sex;
    private String tutorPic;
    private List<String> subjects;

    public long getTuid() {
        return tuid;
    }

    public void setTuid(long TUID) {
        this.tuid = TUID;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String FullName) {
        this.fullName = FullName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int Sex) {
        this.sex = Sex;
    }

    public String getTutorPic() {
        return tutorPic;
    }

    public void setTutorPic(String TutorPic) {
        this.tutorPic = TutorPic;
    }

    public List<String> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<String> Subjects) {
        this.subjects = Subjects;
    }

    @Override
    public String toString() {
        return "TeacherBean{" +
                "TUID=" + tuid +
                ", FullName='" + fullName + '\'' +
                ", Sex=" + sex +
                ", TutorPic='" + tutorPic + '\'' +
                ", Subjects=" + subjects +
                '}';
    }
}
