/*
 * Describes one day of a plan with the meal types offered, the meal types selected, and richer
 * MealTypesModel entries. It can be parcelled or cloned so that a copy can be edited. Parcelling
 * writes and reads the five fields in one fixed order. clone copies the three lists, so list edits
 * on the copy leave the original alone.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * 供餐计划中的一天：dayTime 为 yyyy-MM-dd，mealTypes 为当天供应的餐别
 */
public class AssigningTimeListModel implements Parcelable, Cloneable {

    private long id;
    private String dayTime;
    private List<Integer> mealTypes;
    private List<Integer> mealSelectTypes;
    private List<MealTypesModel> mealTypesModels;

    public AssigningTimeListModel() {
    }

    /**
     * Leaves id at 0 and leaves mealSelectTypes and mealTypesModels null.
     */
    public AssigningTimeListModel(String dayTime, List<Integer> mealTypes) {
        this.dayTime = dayTime;
        this.mealTypes = mealTypes;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public List<Integer> getMealTypes() {
        return mealTypes;
    }

    public void setMealTypes(List<Integer> mealTypes) {
        this.mealTypes = mealTypes;
    }

    public List<Integer> getMealSelectTypes() {
        return mealSelectTypes;
    }

    public void setMealSelectTypes(List<Integer> mealSelectTypes) {
        this.mealSelectTypes = mealSelectTypes;
    }

    public List<MealTypesModel> getMealTypesModels() {
        return mealTypesModels;
    }

    public void setMealTypesModels(List<MealTypesModel> mealTypesModels) {
        this.mealTypesModels = mealTypesModels;
    }

    protected AssigningTimeListModel(Parcel in) {
        // The read order must match writeToParcel: id, dayTime, mealTypes, mealSelectTypes,
        // mealTypesModels.
        id = in.readLong();
        dayTime = in.readString();
        mealTypes = new ArrayList<>();
        // Integer's class loader resolves the boxed elements written by writeList.
        in.readList(mealTypes, Integer.class.getClassLoader());
        mealSelectTypes = new ArrayList<>();
        in.readList(mealSelectTypes, Integer.class.getClassLoader());
        mealTypesModels = in.createTypedArrayList(MealTypesModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(dayTime);
        dest.writeList(mealTypes);
        dest.writeList(mealSelectTypes);
        // writeTypedList needs MealTypesModel to be Parcelable, and the entries are read back
        // through its CREATOR.
        dest.writeTypedList(mealTypesModels);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AssigningTimeListModel> CREATOR = new Creator<AssigningTimeListModel>() {
        @Override
        public AssigningTimeListModel createFromParcel(Parcel in) {
            return new AssigningTimeListModel(in);
        }

        @Override
        public AssigningTimeListModel[] newArray(int size) {
            return new AssigningTimeListModel[size];
        }
    };

    /**
     * 列表另行复制，列表中的餐别对象仍是同一批
     */
    @Override
    public AssigningTimeListModel clone() {
        try {
            // super.clone copies id and dayTime but would share the lists, so each list is
            // replaced with a new ArrayList. Integer elements are immutable, so the two int lists
            // become fully independent: adding 2 to the copy's mealSelectTypes leaves the original
            // unchanged.
            AssigningTimeListModel model = (AssigningTimeListModel) super.clone();
            model.mealTypes = mealTypes == null ? null : new ArrayList<>(mealTypes);
            model.mealSelectTypes = mealSelectTypes == null ? null : new ArrayList<>(mealSelectTypes);
            model.mealTypesModels = mealTypesModels == null ? null : new ArrayList<>(mealTypesModels);
            return model;
        } catch (CloneNotSupportedException e) {
            // This branch is not reached, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
