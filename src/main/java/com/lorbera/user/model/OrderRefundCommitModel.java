/*
 * One submitted leave day with its meal type ids, in the same dineTime and mealTypes shape
 * documented for applyRefund's refundDays. The list is stored by reference.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 请假提交的一天及其餐别 id
 */
public class OrderRefundCommitModel {

    private String dineTime;
    private List<Integer> mealTypes;

    public OrderRefundCommitModel(String dineTime, List<Integer> mealTypes) {
        this.dineTime = dineTime;
        this.mealTypes = mealTypes;
    }

    public String getDineTime() {
        return dineTime;
    }

    public List<Integer> getMealTypes() {
        return mealTypes;
    }
}
