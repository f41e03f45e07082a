/*
 * Mutable pair of a phone number and a nickname. Both are null until set, and neither value is
 * format-checked here.
 */
package com.lorbera.user.model;

public class UserDetailInfoModel {

    private String phone;
    private String nickName;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
