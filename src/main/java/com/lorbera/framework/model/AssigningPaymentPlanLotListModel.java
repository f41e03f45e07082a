/*
 * Bean for one payment batch with its number, two status ints, two separate start/end time pairs,
 * and the days it covers. The code here neither relates the two time pairs nor interprets the
 * ints.
 */
package com.lorbera.framework.model;

import java.util.List;

/**
 * 缴费批次，时间为 yyyy-MM-dd HH:mm；mealModelList 只在本地缓存
 */
public class AssigningPaymentPlanLotListModel {

    private int lotNumber;
    private int ifPay;
    private int ifSignUp;
    private String startPayTime;
    private String endPayTime;
    private String payStartTime;
    private String payEndTime;
    private List<AssigningTimeListModel> assigningTimeList;
    /**
     * transient keeps this list out of Gson with default settings and out of Java serialization.
     * Caching the batch through BasePreferences.set and reading it back therefore returns null
     * here, even if the list was filled.
     */
    private transient List<PackageMealModel> mealModelList;

    public int getLotNumber() {
        return lotNumber;
    }

    public void setLotNumber(int lotNumber) {
        this.lotNumber = lotNumber;
    }

    public int getIfPay() {
        return ifPay;
    }

    public void setIfPay(int ifPay) {
        this.ifPay = ifPay;
    }

    public int getIfSignUp() {
        return ifSignUp;
    }

    public void setIfSignUp(int ifSignUp) {
        this.ifSignUp = ifSignUp;
    }

    public String getStartPayTime() {
        return startPayTime;
    }

    public void setStartPayTime(String startPayTime) {
        this.startPayTime = startPayTime;
    }

    public String getEndPayTime() {
        return endPayTime;
    }

    public void setEndPayTime(String endPayTime) {
        this.endPayTime = endPayTime;
    }

    public String getPayStartTime() {
        return payStartTime;
    }

    public void setPayStartTime(String payStartTime) {
        this.payStartTime = payStartTime;
    }

    public String getPayEndTime() {
        return payEndTime;
    }

    public void setPayEndTime(String payEndTime) {
        this.payEndTime = payEndTime;
    }

    public List<AssigningTimeListModel> getAssigningTimeList() {
        return assigningTimeList;
    }

    public void setAssigningTimeList(List<AssigningTimeListModel> assigningTimeList) {
        this.assigningTimeList = assigningTimeList;
    }

    public List<PackageMealModel> getMealModelList() {
        return mealModelList;
    }

    public void setMealModelList(List<PackageMealModel> mealModelList) {
        this.mealModelList = mealModelList;
    }

}
