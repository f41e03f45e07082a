/*
 * Carries one line of an order between Android components as a Parcelable. It is filled only
 * through setters and read back only by unparcelling, as it has no getters.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单的餐次明细：餐型、套餐、单价（分）、就餐日期与份数
 */
public class CommitPayModeItemModel implements Parcelable {

    private int mealType;
    private long setmealId;
    private String setmealName;
    private int dinePrice;
    private int dinePriceOriginal;
    private String dineTime;
    private int count;
    private List<String> dineTimes;

    public CommitPayModeItemModel() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: int, long, string, int,
     * int, string, int, string list. Adding a field means changing both places in step, or every
     * later field is read from the wrong bytes.
     */
    protected CommitPayModeItemModel(Parcel in) {
        mealType = in.readInt();
        setmealId = in.readLong();
        setmealName = in.readString();
        dinePrice = in.readInt();
        dinePriceOriginal = in.readInt();
        dineTime = in.readString();
        count = in.readInt();
        // A null list written by writeStringList comes back as null here, not as an empty list.
        dineTimes = in.createStringArrayList();
    }

    public static final Creator<CommitPayModeItemModel> CREATOR = new Creator<CommitPayModeItemModel>() {
        @Override
        public CommitPayModeItemModel createFromParcel(Parcel in) {
            return new CommitPayModeItemModel(in);
        }

        @Override
        public CommitPayModeItemModel[] newArray(int size) {
            return new CommitPayModeItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mealType);
        dest.writeLong(setmealId);
        dest.writeString(setmealName);
        dest.writeInt(dinePrice);
        dest.writeInt(dinePriceOriginal);
        dest.writeString(dineTime);
        dest.writeInt(count);
        dest.writeStringList(dineTimes);
    }

    public void setMealType(int mealType) {
        this.mealType = mealType;
    }

    public void setSetmealId(long setmealId) {
        this.setmealId = setmealId;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }

    public void setDinePrice(int dinePrice) {
        this.dinePrice = dinePrice;
    }

    public void setDinePriceOriginal(int dinePriceOriginal) {
        this.dinePriceOriginal = dinePriceOriginal;
    }

    public void setDineTime(String dineTime) {
        this.dineTime = dineTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDineTimes(List<String> dineTimes) {
        // Keeps its own copy, so later changes to the caller's list do not alter this item; null
        // stays null.
        this.dineTimes = dineTimes == null ? null : new ArrayList<>(dineTimes);
    }
}
