/*
 * Parcelable holder for one selectable set-meal entry and its dish list, so that it can be passed
 * between Android components. It is the innermost of the three ChoiceTypeChar models:
 * ChoiceTypeCharMealTypeListModel holds a list of these, and ChoiceTypeCharTimeListModel holds a
 * list of those. Writing and reading recurse through the nested lists via each class's CREATOR.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChoiceTypeCharItemListModel implements Parcelable {
    private long setmealId;  //套餐ID
    private String typeChar;
    private String oherName;
    /**
     * The selection flag travels with the object when it is parceled, so a selection made on one
     * screen survives the hand-off to another.
     */
    private boolean isChoice;  //是否选中
    private List<DishListModel> dishList;   //菜品集合


    public long getSetmealId() {
        return setmealId;
    }

    public void setSetmealId(long setmealId) {
        this.setmealId = setmealId;
    }

    public String getTypeChar() {
        return typeChar;
    }

    public void setTypeChar(String typeChar) {
        this.typeChar = typeChar;
    }

    public String getOherName() {
        return oherName;
    }

    public void setOherName(String oherName) {
        this.oherName = oherName;
    }

    /**
     * Accessor for isChoice; callers use this name and setIsChoice.
     */
    public boolean isIsChoice() {
        return isChoice;
    }

    public void setIsChoice(boolean choice) {
        isChoice = choice;
    }

    public List<DishListModel> getDishList() {
        return dishList;
    }

    public void setDishList(List<DishListModel> dishList) {
        this.dishList = dishList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order written here (long, string, string, byte, typed list) must match the
        // read order in both the Parcel constructor and readFromParcel. Otherwise the later fields
        // are read from the wrong bytes.
        dest.writeLong(this.setmealId);
        dest.writeString(this.typeChar);
        dest.writeString(this.oherName);
        // A Parcel has no single-boolean slot here, so the flag is stored as a byte. Reading
        // treats any nonzero byte as true.
        dest.writeByte(this.isChoice ? (byte) 1 : (byte) 0);
        // This requires DishListModel to be Parcelable. A null list is written as a marker and
        // comes back as null from createTypedArrayList.
        dest.writeTypedList(this.dishList);
    }

    /**
     * Repeats the constructor's reads so that an existing instance can be refilled in place; both
     * must change together with writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.setmealId = source.readLong();
        this.typeChar = source.readString();
        this.oherName = source.readString();
        this.isChoice = source.readByte() != 0;
        this.dishList = source.createTypedArrayList(DishListModel.CREATOR);
    }

    public ChoiceTypeCharItemListModel() {
    }

    protected ChoiceTypeCharItemListModel(Parcel in) {
        this.setmealId = in.readLong();
        this.typeChar = in.readString();
        this.oherName = in.readString();
        this.isChoice = in.readByte() != 0;
        this.dishList = in.createTypedArrayList(DishListModel.CREATOR);
    }

    /**
     * Android uses this static field to rebuild instances when unparceling. Parent models also
     * pass it to createTypedArrayList to rebuild their lists of this type.
     */
    public static final Parcelable.Creator<ChoiceTypeCharItemListModel> CREATOR = new Parcelable.Creator<ChoiceTypeCharItemListModel>() {
        @Override
        public ChoiceTypeCharItemListModel createFromParcel(Parcel source) {
            return new ChoiceTypeCharItemListModel(source);
        }

        @Override
        public ChoiceTypeCharItemListModel[] newArray(int size) {
            return new ChoiceTypeCharItemListModel[size];
        }
    };
}
