/*
 * A meal-type filter option: type and name are fixed at construction, while check and haveCheck
 * start false and change only through their setters.
 */
package com.lorbera.user.model;

/**
 * 餐别筛选项：type 为餐别 id；haveCheck 表示所选日期里有可退的这一餐
 */
public class AllFoodSelectModel {

    private int type;
    private String name;
    /**
     * check and haveCheck are separate flags; setting one never changes the other.
     */
    private boolean check;
    private boolean haveCheck;

    public AllFoodSelectModel(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isHaveCheck() {
        return haveCheck;
    }

    public void setHaveCheck(boolean haveCheck) {
        this.haveCheck = haveCheck;
    }
}
