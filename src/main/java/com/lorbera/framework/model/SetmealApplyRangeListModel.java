package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

public class SetmealApplyRangeListModel implements Parcelable {

    private List<SetmealApplyRangeDetailListModel> setmealApplyRangeDetailList;

    public SetmealApplyRangeListModel() {
    }

    public List<SetmealApplyRangeDetailListModel> getSetmealApplyRangeDetailList() {
        return setmealApplyRangeDetailList;
    }

    public void setSetmealApplyRangeDetailList(List<SetmealApplyRangeDetailListModel> setmealApplyRangeDetailList) {
        this.setmealApplyRangeDetailList = setmealApplyRangeDetailList;
    }

    protected SetmealApplyRangeListModel(Parcel in) {
        setmealApplyRangeDetailList = in.createTypedArrayList(SetmealApplyRangeDetailListModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(setmealApplyRangeDetailList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SetmealApplyRangeListModel> CREATOR = new Creator<SetmealApplyRangeListModel>() {
        @Override
        public SetmealApplyRangeListModel createFromParcel(Parcel in) {
            return new SetmealApplyRangeListModel(in);
        }

        @Override
        public SetmealApplyRangeListModel[] newArray(int size) {
            return new SetmealApplyRangeListModel[size];
        }
    };
}
