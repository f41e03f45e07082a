package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * 套餐，masterMap 为逗号分隔的图片地址
 */
public class NewPackageListModel implements Parcelable {

    private long id;
    private String name;
    private String briefIntroduction;
    private String masterMap;
    private String orderNumer;
    private List<SetmealApplyRangeListModel> setmealApplyRangeList;

    public NewPackageListModel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBriefIntroduction() {
        return briefIntroduction;
    }

    public void setBriefIntroduction(String briefIntroduction) {
        this.briefIntroduction = briefIntroduction;
    }

    public String getMasterMap() {
        return masterMap;
    }

    public void setMasterMap(String masterMap) {
        this.masterMap = masterMap;
    }

    public String getOrderNumer() {
        return orderNumer;
    }

    public void setOrderNumer(String orderNumer) {
        this.orderNumer = orderNumer;
    }

    public List<SetmealApplyRangeListModel> getSetmealApplyRangeList() {
        return setmealApplyRangeList;
    }

    public void setSetmealApplyRangeList(List<SetmealApplyRangeListModel> setmealApplyRangeList) {
        this.setmealApplyRangeList = setmealApplyRangeList;
    }

    protected NewPackageListModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        briefIntroduction = in.readString();
        masterMap = in.readString();
        orderNumer = in.readString();
        setmealApplyRangeList = in.createTypedArrayList(SetmealApplyRangeListModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(briefIntroduction);
        dest.writeString(masterMap);
        dest.writeString(orderNumer);
        dest.writeTypedList(setmealApplyRangeList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewPackageListModel> CREATOR = new Creator<NewPackageListModel>() {
        @Override
        public NewPackageListModel createFromParcel(Parcel in) {
            return new NewPackageListModel(in);
        }

        @Override
        public NewPackageListModel[] newArray(int size) {
            return new NewPackageListModel[size];
        }
    };
}
