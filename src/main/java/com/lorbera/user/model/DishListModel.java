/*
 * Holds one dish record of fifteen fields and makes it Parcelable so Android can pass it between
 * components. writeToParcel writes the fields in a fixed sequence. readFromParcel and the
 * protected constructor behind CREATOR read them back in that same sequence. A Parcel carries no
 * field names, so these three sequences are all that ties each value to its field. Adding,
 * removing, reordering or retyping a field means editing all three together.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DishListModel implements Parcelable {
    private long id;
    private long ckId;
    private String identificationCode;
    private String name;
    private String abbreviation;
    private String introduction;
    private String imageUrl;
    private int mealTypes;
    private String mealTypesName;
    private int type;
    private int ifShow;
    private String productionUnit;
    private int allergenNoticeType;
    private String allergenNoticeText;
    private String allergen;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCkId() {
        return ckId;
    }

    public void setCkId(long ckId) {
        this.ckId = ckId;
    }

    public String getIdentificationCode() {
        return identificationCode;
    }

    public void setIdentificationCode(String identificationCode) {
        this.identificationCode = identificationCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getMealTypes() {
        return mealTypes;
    }

    public void setMealTypes(int mealTypes) {
        this.mealTypes = mealTypes;
    }

    public String getMealTypesName() {
        return mealTypesName;
    }

    public void setMealTypesName(String mealTypesName) {
        this.mealTypesName = mealTypesName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIfShow() {
        return ifShow;
    }

    public void setIfShow(int ifShow) {
        this.ifShow = ifShow;
    }

    public String getProductionUnit() {
        return productionUnit;
    }

    public void setProductionUnit(String productionUnit) {
        this.productionUnit = productionUnit;
    }

    public int getAllergenNoticeType() {
        return allergenNoticeType;
    }

    public void setAllergenNoticeType(int allergenNoticeType) {
        this.allergenNoticeType = allergenNoticeType;
    }

    public String getAllergenNoticeText() {
        return allergenNoticeText;
    }

    public void setAllergenNoticeText(String allergenNoticeText) {
        this.allergenNoticeText = allergenNoticeText;
    }

    public String getAllergen() {
        return allergen;
    }

    public void setAllergen(String allergen) {
        this.allergen = allergen;
    }


    /**
     * Returns 0, meaning the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is two longs, five strings, an int, a string, two ints, a string, an int and
        // two strings, and every reader must match it width for width. writeString accepts null
        // and readString gives null back, so unset strings survive a round trip, while unset
        // primitives travel as 0. The flags argument is not used.
        dest.writeLong(this.id);
        dest.writeLong(this.ckId);
        dest.writeString(this.identificationCode);
        dest.writeString(this.name);
        dest.writeString(this.abbreviation);
        dest.writeString(this.introduction);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.mealTypes);
        dest.writeString(this.mealTypesName);
        dest.writeInt(this.type);
        dest.writeInt(this.ifShow);
        dest.writeString(this.productionUnit);
        dest.writeInt(this.allergenNoticeType);
        dest.writeString(this.allergenNoticeText);
        dest.writeString(this.allergen);
    }

    /**
     * Overwrites every field of an existing instance, starting at the parcel's current position. A
     * width mismatch misaligns every later value; for example, readInt where writeLong was used
     * for id leaves the next value out of step.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.ckId = source.readLong();
        this.identificationCode = source.readString();
        this.name = source.readString();
        this.abbreviation = source.readString();
        this.introduction = source.readString();
        this.imageUrl = source.readString();
        this.mealTypes = source.readInt();
        this.mealTypesName = source.readString();
        this.type = source.readInt();
        this.ifShow = source.readInt();
        this.productionUnit = source.readString();
        this.allergenNoticeType = source.readInt();
        this.allergenNoticeText = source.readString();
        this.allergen = source.readString();
    }

    /**
     * No-argument constructor for building an instance with setters; every field starts as null or
     * 0.
     */
    public DishListModel() {
    }

    /**
     * Used by CREATOR. It repeats the read sequence of readFromParcel instead of calling it, so a
     * change to one must be copied to the other.
     */
    protected DishListModel(Parcel in) {
        this.id = in.readLong();
        this.ckId = in.readLong();
        this.identificationCode = in.readString();
        this.name = in.readString();
        this.abbreviation = in.readString();
        this.introduction = in.readString();
        this.imageUrl = in.readString();
        this.mealTypes = in.readInt();
        this.mealTypesName = in.readString();
        this.type = in.readInt();
        this.ifShow = in.readInt();
        this.productionUnit = in.readString();
        this.allergenNoticeType = in.readInt();
        this.allergenNoticeText = in.readString();
        this.allergen = in.readString();
    }

    /**
     * Android finds this field by its exact name when rebuilding instances from a Parcel.
     */
    public static final Parcelable.Creator<DishListModel> CREATOR = new Parcelable.Creator<DishListModel>() {
        @Override
        public DishListModel createFromParcel(Parcel source) {
            return new DishListModel(source);
        }

        @Override
        public DishListModel[] newArray(int size) {
            // Returns an array of nulls of the requested length, for the framework to fill when it
            // unparcels an array.
            return new DishListModel[size];
        }
    };
}
