/*
 * Holds one record with two ids, time strings, a set meal name, creation details and a nested
 * list, and makes it Parcelable. writeToParcel writes the seven scalar fields and then the list.
 * readFromParcel and the protected constructor used by CREATOR read them back in the same order.
 * Each list element is rebuilt through ChoiceTypeCharTimeListModel.CREATOR, so that element type
 * must itself be Parcelable.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MealSelectionRecordModel implements Parcelable {
    private long id;
    private long dinerId;
    private String startTime;
    private String endTime;
    private String setmealName;
    private String createdOn;
    private String createdBy;
    private List<ChoiceTypeCharTimeListModel> choiceTypeCharTimeList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDinerId() {
        return dinerId;
    }

    public void setDinerId(long dinerId) {
        this.dinerId = dinerId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public List<ChoiceTypeCharTimeListModel> getChoiceTypeCharTimeList() {
        return choiceTypeCharTimeList;
    }

    public void setChoiceTypeCharTimeList(List<ChoiceTypeCharTimeListModel> choiceTypeCharTimeList) {
        this.choiceTypeCharTimeList = choiceTypeCharTimeList;
    }


    /**
     * Returns 0, declaring no file descriptors in the flattened data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.dinerId);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.setmealName);
        dest.writeString(this.createdOn);
        dest.writeString(this.createdBy);
        // writeTypedList writes the size and then each element's own writeToParcel output. A null
        // list is written as a marker and comes back as null, while an empty list comes back as a
        // new empty list.
        dest.writeTypedList(this.choiceTypeCharTimeList);
    }

    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.dinerId = source.readLong();
        this.startTime = source.readString();
        this.endTime = source.readString();
        this.setmealName = source.readString();
        this.createdOn = source.readString();
        this.createdBy = source.readString();
        // createTypedArrayList builds a new ArrayList through the element CREATOR, not the list
        // that was written. It comes last because the list is written last.
        this.choiceTypeCharTimeList = source.createTypedArrayList(ChoiceTypeCharTimeListModel.CREATOR);
    }

    public MealSelectionRecordModel() {
    }

    /**
     * Same read sequence as readFromParcel, duplicated rather than shared, so keep both in step
     * with writeToParcel.
     */
    protected MealSelectionRecordModel(Parcel in) {
        this.id = in.readLong();
        this.dinerId = in.readLong();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.setmealName = in.readString();
        this.createdOn = in.readString();
        this.createdBy = in.readString();
        this.choiceTypeCharTimeList = in.createTypedArrayList(ChoiceTypeCharTimeListModel.CREATOR);
    }

    /**
     * The framework looks up this field by the name CREATOR. Its newArray returns a null-filled
     * array of the requested size.
     */
    public static final Creator<MealSelectionRecordModel> CREATOR = new Creator<MealSelectionRecordModel>() {
        @Override
        public MealSelectionRecordModel createFromParcel(Parcel source) {
            return new MealSelectionRecordModel(source);
        }

        @Override
        public MealSelectionRecordModel[] newArray(int size) {
            return new MealSelectionRecordModel[size];
        }
    };
}
