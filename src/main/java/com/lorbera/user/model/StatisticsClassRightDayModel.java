/*
 * Mutable holder for a single meal type name, which stays null until setMealTypeName is called.
 */
package com.lorbera.user.model;

public class StatisticsClassRightDayModel {

    private String mealTypeName;

    public String getMealTypeName() {
        return mealTypeName;
    }

    public void setMealTypeName(String mealTypeName) {
        this.mealTypeName = mealTypeName;
    }

}
