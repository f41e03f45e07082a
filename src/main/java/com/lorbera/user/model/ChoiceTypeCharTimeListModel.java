/*
 * Outermost Parcelable of the meal-choice tree: one date with its weekday and the meal types
 * offered that day. Writing it writes each meal type, and each meal type writes its set-meal
 * entries, so one parcel of this object carries the whole nested selection.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChoiceTypeCharTimeListModel implements Parcelable {
    /**
     * Kept as the display string received, not parsed into a date.
     */
    private String time;   //点餐时间
    private String week;  //星期
    private List<ChoiceTypeCharMealTypeListModel> choiceTypeCharMealTypeList;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public List<ChoiceTypeCharMealTypeListModel> getChoiceTypeCharMealTypeList() {
        return choiceTypeCharMealTypeList;
    }

    public void setChoiceTypeCharMealTypeList(List<ChoiceTypeCharMealTypeListModel> choiceTypeCharMealTypeList) {
        this.choiceTypeCharMealTypeList = choiceTypeCharMealTypeList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as two strings and then the list. The Parcel constructor and
        // readFromParcel must read them back in the same order.
        dest.writeString(this.time);
        dest.writeString(this.week);
        // Recurses into ChoiceTypeCharMealTypeListModel.writeToParcel for each entry; a null list
        // round-trips as null.
        dest.writeTypedList(this.choiceTypeCharMealTypeList);
    }

    /**
     * Duplicates the constructor's reads for refilling an existing instance; keep it in step with
     * writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.time = source.readString();
        this.week = source.readString();
        this.choiceTypeCharMealTypeList = source.createTypedArrayList(ChoiceTypeCharMealTypeListModel.CREATOR);
    }

    public ChoiceTypeCharTimeListModel() {
    }

    protected ChoiceTypeCharTimeListModel(Parcel in) {
        this.time = in.readString();
        this.week = in.readString();
        this.choiceTypeCharMealTypeList = in.createTypedArrayList(ChoiceTypeCharMealTypeListModel.CREATOR);
    }

    /**
     * Creator here is Parcelable.Creator, reachable unqualified because this class implements
     * Parcelable.
     */
    public static final Creator<ChoiceTypeCharTimeListModel> CREATOR = new Creator<ChoiceTypeCharTimeListModel>() {
        @Override
        public ChoiceTypeCharTimeListModel createFromParcel(Parcel source) {
            return new ChoiceTypeCharTimeListModel(source);
        }

        @Override
        public ChoiceTypeCharTimeListModel[] newArray(int size) {
            return new ChoiceTypeCharTimeListModel[size];
        }
    };
}
