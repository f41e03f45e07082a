package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 价格单位为分
 */
public class SetmealApplyRangeDetailListModel implements Parcelable {

    private int mealType;
    private String mealTypeName;
    private int price;
    private int originalPrice;

    public SetmealApplyRangeDetailListModel() {
    }

    public int getMealType() {
        return mealType;
    }

    public void setMealType(int mealType) {
        this.mealType = mealType;
    }

    public String getMealTypeName() {
        return mealTypeName;
    }

    public void setMealTypeName(String mealTypeName) {
        this.mealTypeName = mealTypeName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    protected SetmealApplyRangeDetailListModel(Parcel in) {
        mealType = in.readInt();
        mealTypeName = in.readString();
        price = in.readInt();
        originalPrice = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mealType);
        dest.writeString(mealTypeName);
        dest.writeInt(price);
        dest.writeInt(originalPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SetmealApplyRangeDetailListModel> CREATOR = new Creator<SetmealApplyRangeDetailListModel>() {
        @Override
        public SetmealApplyRangeDetailListModel createFromParcel(Parcel in) {
            return new SetmealApplyRangeDetailListModel(in);
        }

        @Override
        public SetmealApplyRangeDetailListModel[] newArray(int size) {
            return new SetmealApplyRangeDetailListModel[size];
        }
    };
}
