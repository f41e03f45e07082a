/*
 * Immutable value for one chosen meal: all fields are final and set once in the constructor.
 */
package com.lorbera.user.model;

/**
 * 陪餐套餐已选的一餐（某日某餐型）
 */
public class AccompanySelectedMealModel {

    private final String date;
    private final String mealTypeName;
    private final int mealTypeId;
    private final long setmealId;
    private final int price;

    public AccompanySelectedMealModel(String date, String mealTypeName, int mealTypeId, long setmealId, int price) {
        this.date = date;
        this.mealTypeName = mealTypeName;
        this.mealTypeId = mealTypeId;
        this.setmealId = setmealId;
        this.price = price;
    }

    public String getDate() {
        return date;
    }

    public String getMealTypeName() {
        return mealTypeName;
    }

    public int getMealTypeId() {
        return mealTypeId;
    }

    public long getSetmealId() {
        return setmealId;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Identifies the slot by date and meal type only, so setmealId and price do not change it. A
     * date d with meal type 3 gives d + "_3", and two picks for the same slot share one key.
     */
    public String getKey() {
        return date + "_" + mealTypeId;
    }
}
