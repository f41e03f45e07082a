/*
 * Parcelable grouping of the set-meal entries offered under one meal type. It sits between
 * ChoiceTypeCharTimeListModel above and ChoiceTypeCharItemListModel below, and it writes and reads
 * its child list through the child's CREATOR so that the whole tree travels in one Parcel.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChoiceTypeCharMealTypeListModel implements Parcelable {
    private int mealType;  //餐类型
    private String mealTypeName;   //餐类型名称
    private List<ChoiceTypeCharItemListModel> choiceTypeCharItemList;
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

    public List<ChoiceTypeCharItemListModel> getChoiceTypeCharItemList() {
        return choiceTypeCharItemList;
    }

    public void setChoiceTypeCharItemList(List<ChoiceTypeCharItemListModel> choiceTypeCharItemList) {
        this.choiceTypeCharItemList = choiceTypeCharItemList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is int, string, then typed list. The Parcel constructor and
        // readFromParcel read in exactly this order, so adding a field means changing all three
        // places together.
        dest.writeInt(this.mealType);
        dest.writeString(this.mealTypeName);
        // Each entry is written by ChoiceTypeCharItemListModel.writeToParcel, so its own dish list
        // is written too. A null list comes back as null.
        dest.writeTypedList(this.choiceTypeCharItemList);
    }

    /**
     * Same reads as the Parcel constructor, used to refill an existing instance in place.
     */
    public void readFromParcel(Parcel source) {
        this.mealType = source.readInt();
        this.mealTypeName = source.readString();
        this.choiceTypeCharItemList = source.createTypedArrayList(ChoiceTypeCharItemListModel.CREATOR);
    }

    public ChoiceTypeCharMealTypeListModel() {
    }

    protected ChoiceTypeCharMealTypeListModel(Parcel in) {
        this.mealType = in.readInt();
        this.mealTypeName = in.readString();
        this.choiceTypeCharItemList = in.createTypedArrayList(ChoiceTypeCharItemListModel.CREATOR);
    }

    /**
     * Android's unparcel entry point; ChoiceTypeCharTimeListModel passes it to
     * createTypedArrayList to rebuild its list of this type.
     */
    public static final Parcelable.Creator<ChoiceTypeCharMealTypeListModel> CREATOR = new Parcelable.Creator<ChoiceTypeCharMealTypeListModel>() {
        @Override
        public ChoiceTypeCharMealTypeListModel createFromParcel(Parcel source) {
            return new ChoiceTypeCharMealTypeListModel(source);
        }

        @Override
        public ChoiceTypeCharMealTypeListModel[] newArray(int size) {
            return new ChoiceTypeCharMealTypeListModel[size];
        }
    };
}
