/*
 * Plain mutable bean for one student: ids, the student, school and class names, an image URL, an
 * age kept as text, and a current flag. Every field except current is a String, so ids and age are
 * neither parsed nor range-checked here. A new instance has null strings and current set to false.
 */
package com.lorbera.user.model;

public class StudentModel {

    private String studentId;
    private String clazzId;
    private String studentName;
    private String schoolName;
    private String clazzName;
    private String imageUrl;
    private String age;
    /**
     * A flag on a single student only. Nothing in this class keeps at most one student current in
     * a list, so any caller that sets it must clear it on the others itself.
     */
    private boolean current;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
