/*
 * Holds a token, an account number, two separate user ids and a list of students. All of them are
 * null until their setters are called, and no value is validated here.
 */
package com.lorbera.user.model;

import java.util.List;

public class UserModel {

    private String token;
    private String accountNo;
    private String userId;
    private String realUserId;
    /**
     * setStudents stores the given list reference itself, so later changes made through the
     * caller's list also show through getStudents.
     */
    private List<StudentModel> students;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealUserId() {
        return realUserId;
    }

    public void setRealUserId(String realUserId) {
        this.realUserId = realUserId;
    }

    public List<StudentModel> getStudents() {
        return students;
    }

    public void setStudents(List<StudentModel> students) {
        this.students = students;
    }
}
