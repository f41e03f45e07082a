package com.lorbera.framework.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐中的一个餐别及其供餐日，价格单位为分
 */
public class PackageMealModel {

    private long mealId;
    private int mealType;
    private String mealName;
    private int mealPrice;
    private int originalPrice;
    private List<AssigningTimeListModel> timeListModels;
    private boolean select;

    public PackageMealModel(long setmealId, int mealType, String mealName, int price, int originalPrice, ArrayList<AssigningTimeListModel> timeList) {
        this.mealId = setmealId;
        this.mealType = mealType;
        this.mealName = mealName;
        this.mealPrice = price;
        this.originalPrice = originalPrice;
        this.timeListModels = timeList;
    }

    public long getMealId() {
        return mealId;
    }

    public void setMealId(long mealId) {
        this.mealId = mealId;
    }

    public int getMealType() {
        return mealType;
    }

    public void setMealType(int mealType) {
        this.mealType = mealType;
    }

    public String getMealName() {
        return mealName;
    }

    public void setMealName(String mealName) {
        this.mealName = mealName;
    }

    public int getMealPrice() {
        return mealPrice;
    }

    public void setMealPrice(int mealPrice) {
        this.mealPrice = mealPrice;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public List<AssigningTimeListModel> getTimeListModels() {
        return timeListModels;
    }

    public void setTimeListModels(List<AssigningTimeListModel> timeListModels) {
        this.timeListModels = timeListModels;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
