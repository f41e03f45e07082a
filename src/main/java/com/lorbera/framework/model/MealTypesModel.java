package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 某天的一个餐别（早餐、午餐…），带选中与可退状态
 */
public class MealTypesModel implements Parcelable, Cloneable {

    private int mealTypeId;
    private String name;
    private String dineTime;
    private boolean canRefundApply;
    private boolean select;

    public MealTypesModel() {
    }

    public MealTypesModel(int mealTypeId, String name, String dineTime) {
        this.mealTypeId = mealTypeId;
        this.name = name;
        this.dineTime = dineTime;
    }

    public MealTypesModel(int mealTypeId, String name, String dineTime, boolean canRefundApply) {
        this(mealTypeId, name, dineTime);
        this.canRefundApply = canRefundApply;
    }

    public int getMealTypeId() {
        return mealTypeId;
    }

    public String getName() {
        return name;
    }

    public String getDineTime() {
        return dineTime;
    }

    public void setDineTime(String dineTime) {
        this.dineTime = dineTime;
    }

    public boolean getCanRefundApply() {
        return canRefundApply;
    }

    public void setCanRefundApply(boolean canRefundApply) {
        this.canRefundApply = canRefundApply;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    protected MealTypesModel(Parcel in) {
        mealTypeId = in.readInt();
        name = in.readString();
        dineTime = in.readString();
        canRefundApply = in.readByte() != 0;
        select = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mealTypeId);
        dest.writeString(name);
        dest.writeString(dineTime);
        dest.writeByte((byte) (canRefundApply ? 1 : 0));
        dest.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MealTypesModel> CREATOR = new Creator<MealTypesModel>() {
        @Override
        public MealTypesModel createFromParcel(Parcel in) {
            return new MealTypesModel(in);
        }

        @Override
        public MealTypesModel[] newArray(int size) {
            return new MealTypesModel[size];
        }
    };

    @Override
    public MealTypesModel clone() {
        try {
            return (MealTypesModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
