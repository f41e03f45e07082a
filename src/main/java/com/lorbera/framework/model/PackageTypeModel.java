package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 餐别（卖点）：id 与名称
 */
public class PackageTypeModel implements Parcelable {

    private Integer mealTypeId;
    private String name;

    public PackageTypeModel() {
    }

    public PackageTypeModel(int mealType, String mealTypeName) {
        this.mealTypeId = mealType;
        this.name = mealTypeName;
    }

    public Integer getMealTypeId() {
        return mealTypeId;
    }

    public void setMealTypeId(Integer mealTypeId) {
        this.mealTypeId = mealTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected PackageTypeModel(Parcel in) {
        mealTypeId = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mealTypeId);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PackageTypeModel> CREATOR = new Creator<PackageTypeModel>() {
        @Override
        public PackageTypeModel createFromParcel(Parcel in) {
            return new PackageTypeModel(in);
        }

        @Override
        public PackageTypeModel[] newArray(int size) {
            return new PackageTypeModel[size];
        }
    };
}
