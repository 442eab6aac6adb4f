/*
 * Holds one teacher: tuid, full name, an int sex code, a picture value and a list of subject
 * names. It is Serializable, so it can be written with Java serialization, which also needs the
 * stored subjects list to be a serializable List implementation.
 */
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

    public void setTuid(long tuid) {
        this.tuid = tuid;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getTutorPic() {
        return tutorPic;
    }

    public void setTutorPic(String tutorPic) {
        this.tutorPic = tutorPic;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller change this bean;
     * it is null if never set.
     */
    public List<String> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<String> subjects) {
        this.subjects = subjects;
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
