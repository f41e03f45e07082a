/*
 * Parcelable option that travels between Android components; id is written and read with the other
 * fields but has no getter.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 套餐某日某餐型可选的优选餐
 */
public class PackageDetailMealOptModel implements Parcelable {

    private long id;
    private int mealType;
    private String mealTime;
    private String name;
    private int price;

    /**
     * The no-arg constructor leaves id and price 0 and the strings null, and nothing sets them
     * afterwards.
     */
    public PackageDetailMealOptModel() {
    }

    /**
     * Reads in the order writeToParcel writes: long id, int mealType, string mealTime, string
     * name, int price. A mismatch in either method shifts every later field.
     */
    protected PackageDetailMealOptModel(Parcel in) {
        id = in.readLong();
        mealType = in.readInt();
        mealTime = in.readString();
        name = in.readString();
        price = in.readInt();
    }

    public static final Creator<PackageDetailMealOptModel> CREATOR = new Creator<PackageDetailMealOptModel>() {
        @Override
        public PackageDetailMealOptModel createFromParcel(Parcel in) {
            return new PackageDetailMealOptModel(in);
        }

        @Override
        public PackageDetailMealOptModel[] newArray(int size) {
            return new PackageDetailMealOptModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(mealType);
        dest.writeString(mealTime);
        dest.writeString(name);
        dest.writeInt(price);
    }

    public int getMealType() {
        return mealType;
    }

    public String getMealTime() {
        return mealTime;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }
}
