/*
 * Parcelable so a record item can be passed between Android components. It has getters for every
 * field except id, which still survives parcelling.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 就餐报名记录的一餐：状态、是否已付、单价（分）、餐型与就餐日期
 */
public class RegistrationRecordItemsModel implements Parcelable {

    private long id;
    private int status;
    /**
     * isPay is an int flag, not a boolean, so callers compare it with a number.
     */
    private int isPay;
    /**
     * dinePrice is an int in cents, so 1250 stands for 12.50.
     */
    private int dinePrice;
    private int mealType;
    private String mealTypeName;
    private String dineTime;

    public RegistrationRecordItemsModel() {
    }

    /**
     * The order must match writeToParcel: long id, then int status, isPay, dinePrice and mealType,
     * then the strings mealTypeName and dineTime. Reordering one side alone scrambles every field
     * after it.
     */
    protected RegistrationRecordItemsModel(Parcel in) {
        id = in.readLong();
        status = in.readInt();
        isPay = in.readInt();
        dinePrice = in.readInt();
        mealType = in.readInt();
        mealTypeName = in.readString();
        dineTime = in.readString();
    }

    public static final Creator<RegistrationRecordItemsModel> CREATOR = new Creator<RegistrationRecordItemsModel>() {
        @Override
        public RegistrationRecordItemsModel createFromParcel(Parcel in) {
            return new RegistrationRecordItemsModel(in);
        }

        @Override
        public RegistrationRecordItemsModel[] newArray(int size) {
            return new RegistrationRecordItemsModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(status);
        dest.writeInt(isPay);
        dest.writeInt(dinePrice);
        dest.writeInt(mealType);
        dest.writeString(mealTypeName);
        dest.writeString(dineTime);
    }

    public int getStatus() {
        return status;
    }

    public int getIsPay() {
        return isPay;
    }

    public int getDinePrice() {
        return dinePrice;
    }

    public int getMealType() {
        return mealType;
    }

    public String getMealTypeName() {
        return mealTypeName;
    }

    public String getDineTime() {
        return dineTime;
    }
}
