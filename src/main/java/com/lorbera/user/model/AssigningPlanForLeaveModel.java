/*
 * One leave-eligible day as returned by ApiOrderRefund.getAssigningPlanForLeave, with the meal
 * types on offer that day.
 */
package com.lorbera.user.model;

import com.lorbera.framework.model.MealTypesModel;

import java.util.List;

/**
 * 可请假的一天：dayTime 为 yyyy-MM-dd，ifBuy 为 1 表示这天的餐已购买
 */
public class AssigningPlanForLeaveModel {

    private String dayTime;
    private int ifBuy;
    private List<MealTypesModel> mealTypes;

    public String getDayTime() {
        return dayTime;
    }

    public int getIfBuy() {
        return ifBuy;
    }

    public List<MealTypesModel> getMealTypes() {
        return mealTypes;
    }

    /**
     * Stores the given list reference without copying, so later changes to that list show through.
     */
    public void setMealTypes(List<MealTypesModel> mealTypes) {
        this.mealTypes = mealTypes;
    }
}
