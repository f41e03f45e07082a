/*
 * Holds 34 values for one record: ids, strings, int type and status codes, int amounts, a long
 * count, a boxed Boolean and a selection flag. Plain getters and setters store and return them,
 * and no setter checks its input. writeToParcel flattens every field into an Android Parcel in a
 * fixed order. CREATOR's createFromParcel goes through the protected Parcel constructor, and
 * readFromParcel refills an existing instance; both read the fields back in that same order.
 * getItemType satisfies the MultiItemEntity contract of the list-adapter library, so one instance
 * can also serve as a row in a multi-type list.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ItemsModel implements Parcelable , MultiItemEntity {

    private long cateringOrderItemId;
    private long cateringOrderId;
    private long setmealId;
    private String setmealName;
    private String setmealPic;
    private int mealType;
    private String mealTypeName;
    private String dineTime;
    /**
     * The amount group here is int, so each holds at most 2147483647;
     * MealCompanionAnnouncementListModel keeps the same-named amounts as long.
     */
    private int totalAmount;
    private int actualTotalAmount;
    private int actualCashAmount;
    private int actualBalanceAmount;
    private int actualScoreAmount;
    private int discountAmount;
    private int refundAmount;
    private int dinePrice;
    private int dinePriceOriginal;
    /**
     * count is a long here, while the same-named field in MealCompanionAnnouncementListModel is an
     * int.
     */
    private long count;
    private int status;
    private int refundStatus;
    private long betweenMealId;
    private String betweenMealName;
    private int betweenMealType;
    private String betweenMealPic;
    private String fruitIds;
    private long dinerId;
    private long gainScoreAmount;
    private long dinerRoleId;
    private String updateTime;
    private String weekName;
    /**
     * Boxed Boolean, so it has three states: true, false and null, which is what it holds until a
     * setter or a parcel read assigns it.
     */
    private Boolean canRefundApply;

	/**
	 * getItemType returns this for the multi-item adapter; it stays 0 until setItemType is called,
	 * so an unset model reports view type 0.
	 */
	private int itemType;

    /**
     * Selection flag with no rules attached; it is parceled as one byte, so it survives a round
     * trip through writeToParcel and back.
     */
    private boolean isSelect;

    /**
     * An int rather than a boolean: any value passed to setIsComment is stored and parceled
     * unchanged.
     */
    private int isComment;

    public long getCateringOrderItemId() {
        return cateringOrderItemId;
    }

    public void setCateringOrderItemId(long cateringOrderItemId) {
        this.cateringOrderItemId = cateringOrderItemId;
    }

    public long getCateringOrderId() {
        return cateringOrderId;
    }

    public void setCateringOrderId(long cateringOrderId) {
        this.cateringOrderId = cateringOrderId;
    }

    public long getSetmealId() {
        return setmealId;
    }

    public void setSetmealId(long setmealId) {
        this.setmealId = setmealId;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }

    public String getSetmealPic() {
        return setmealPic;
    }

    public void setSetmealPic(String setmealPic) {
        this.setmealPic = setmealPic;
    }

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

    public String getDineTime() {
        return dineTime;
    }

    public void setDineTime(String dineTime) {
        this.dineTime = dineTime;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getActualTotalAmount() {
        return actualTotalAmount;
    }

    public void setActualTotalAmount(int actualTotalAmount) {
        this.actualTotalAmount = actualTotalAmount;
    }

    public int getActualCashAmount() {
        return actualCashAmount;
    }

    public void setActualCashAmount(int actualCashAmount) {
        this.actualCashAmount = actualCashAmount;
    }

    public int getActualBalanceAmount() {
        return actualBalanceAmount;
    }

    public void setActualBalanceAmount(int actualBalanceAmount) {
        this.actualBalanceAmount = actualBalanceAmount;
    }

    public int getActualScoreAmount() {
        return actualScoreAmount;
    }

    public void setActualScoreAmount(int actualScoreAmount) {
        this.actualScoreAmount = actualScoreAmount;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(int refundAmount) {
        this.refundAmount = refundAmount;
    }

    public int getDinePrice() {
        return dinePrice;
    }

    public void setDinePrice(int dinePrice) {
        this.dinePrice = dinePrice;
    }

    public int getDinePriceOriginal() {
        return dinePriceOriginal;
    }

    public void setDinePriceOriginal(int dinePriceOriginal) {
        this.dinePriceOriginal = dinePriceOriginal;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public long getBetweenMealId() {
        return betweenMealId;
    }

    public void setBetweenMealId(long betweenMealId) {
        this.betweenMealId = betweenMealId;
    }

    public String getBetweenMealName() {
        return betweenMealName;
    }

    public void setBetweenMealName(String betweenMealName) {
        this.betweenMealName = betweenMealName;
    }

    public int getBetweenMealType() {
        return betweenMealType;
    }

    public void setBetweenMealType(int betweenMealType) {
        this.betweenMealType = betweenMealType;
    }

    public String getBetweenMealPic() {
        return betweenMealPic;
    }

    public void setBetweenMealPic(String betweenMealPic) {
        this.betweenMealPic = betweenMealPic;
    }

    public String getFruitIds() {
        return fruitIds;
    }

    public void setFruitIds(String fruitIds) {
        this.fruitIds = fruitIds;
    }

    public long getDinerId() {
        return dinerId;
    }

    public void setDinerId(long dinerId) {
        this.dinerId = dinerId;
    }

    public long getGainScoreAmount() {
        return gainScoreAmount;
    }

    public void setGainScoreAmount(long gainScoreAmount) {
        this.gainScoreAmount = gainScoreAmount;
    }

    public long getDinerRoleId() {
        return dinerRoleId;
    }

    public void setDinerRoleId(long dinerRoleId) {
        this.dinerRoleId = dinerRoleId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getWeekName() {
        return weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }

    /**
     * Unboxing this result into a primitive boolean throws NullPointerException when the value was
     * never set.
     */
    public Boolean getCanRefundApply() {
        return canRefundApply;
    }

    public void setCanRefundApply(Boolean canRefundApply) {
        this.canRefundApply = canRefundApply;
    }

    /**
     * Implements MultiItemEntity; the adapter library reads this number to pick the view type for
     * this item's row.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    /**
     * Writes all 34 fields in sequence with no names or tags, so the Parcel is purely positional
     * and both readers must consume the same types in the same order. Adding, removing or
     * reordering a field means changing this method, readFromParcel and the Parcel constructor
     * together. Otherwise every later value is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.cateringOrderItemId);
        dest.writeLong(this.cateringOrderId);
        dest.writeLong(this.setmealId);
        // For example, if this write were swapped with the setmealPic write but the readers were
        // left alone, a round trip would hand back the picture string as the name and the name as
        // the picture.
        dest.writeString(this.setmealName);
        dest.writeString(this.setmealPic);
        dest.writeInt(this.mealType);
        dest.writeString(this.mealTypeName);
        dest.writeString(this.dineTime);
        dest.writeInt(this.totalAmount);
        dest.writeInt(this.actualTotalAmount);
        dest.writeInt(this.actualCashAmount);
        dest.writeInt(this.actualBalanceAmount);
        dest.writeInt(this.actualScoreAmount);
        dest.writeInt(this.discountAmount);
        dest.writeInt(this.refundAmount);
        dest.writeInt(this.dinePrice);
        dest.writeInt(this.dinePriceOriginal);
        dest.writeLong(this.count);
        dest.writeInt(this.status);
        dest.writeInt(this.refundStatus);
        dest.writeLong(this.betweenMealId);
        dest.writeString(this.betweenMealName);
        dest.writeInt(this.betweenMealType);
        dest.writeString(this.betweenMealPic);
        dest.writeString(this.fruitIds);
        dest.writeLong(this.dinerId);
        dest.writeLong(this.gainScoreAmount);
        dest.writeLong(this.dinerRoleId);
        dest.writeString(this.updateTime);
        dest.writeString(this.weekName);
        // writeValue stores a type marker before the value, which lets a null Boolean round-trip
        // as null; the readValue calls below rely on that marker.
        dest.writeValue(this.canRefundApply);
		dest.writeInt(this.itemType);
        // true is written as byte 1 and false as byte 0; the readers treat any nonzero byte as
        // true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isComment);
    }

    /**
     * Refills this existing instance from a Parcel positioned at data written by writeToParcel. It
     * overwrites every field, including itemType and isSelect. Its reads repeat the constructor's
     * step for step, so it must change in lockstep with both writeToParcel and that constructor.
     */
    public void readFromParcel(Parcel source) {
        this.cateringOrderItemId = source.readLong();
        this.cateringOrderId = source.readLong();
        this.setmealId = source.readLong();
        this.setmealName = source.readString();
        this.setmealPic = source.readString();
        this.mealType = source.readInt();
        this.mealTypeName = source.readString();
        this.dineTime = source.readString();
        this.totalAmount = source.readInt();
        this.actualTotalAmount = source.readInt();
        this.actualCashAmount = source.readInt();
        this.actualBalanceAmount = source.readInt();
        this.actualScoreAmount = source.readInt();
        this.discountAmount = source.readInt();
        this.refundAmount = source.readInt();
        this.dinePrice = source.readInt();
        this.dinePriceOriginal = source.readInt();
        this.count = source.readLong();
        this.status = source.readInt();
        this.refundStatus = source.readInt();
        this.betweenMealId = source.readLong();
        this.betweenMealName = source.readString();
        this.betweenMealType = source.readInt();
        this.betweenMealPic = source.readString();
        this.fruitIds = source.readString();
        this.dinerId = source.readLong();
        this.gainScoreAmount = source.readLong();
        this.dinerRoleId = source.readLong();
        this.updateTime = source.readString();
        this.weekName = source.readString();
        // The cast yields null when null was written, because readValue returns whatever
        // writeValue recorded.
        this.canRefundApply = (Boolean) source.readValue(Boolean.class.getClassLoader());
		this.itemType = source.readInt();
        this.isSelect = source.readByte() != 0;
        this.isComment = source.readInt();
    }

    /**
     * Leaves every number at 0, every String and canRefundApply at null, and isSelect false until
     * setters run.
     */
    public ItemsModel() {
    }

    /**
     * Rebuilds an instance by reading fields in writeToParcel's order. Because it is protected,
     * code outside this package that is not a subclass must go through CREATOR.
     */
    protected ItemsModel(Parcel in) {
        this.cateringOrderItemId = in.readLong();
        this.cateringOrderId = in.readLong();
        this.setmealId = in.readLong();
        this.setmealName = in.readString();
        this.setmealPic = in.readString();
        this.mealType = in.readInt();
        this.mealTypeName = in.readString();
        this.dineTime = in.readString();
        this.totalAmount = in.readInt();
        this.actualTotalAmount = in.readInt();
        this.actualCashAmount = in.readInt();
        this.actualBalanceAmount = in.readInt();
        this.actualScoreAmount = in.readInt();
        this.discountAmount = in.readInt();
        this.refundAmount = in.readInt();
        this.dinePrice = in.readInt();
        this.dinePriceOriginal = in.readInt();
        this.count = in.readLong();
        this.status = in.readInt();
        this.refundStatus = in.readInt();
        this.betweenMealId = in.readLong();
        this.betweenMealName = in.readString();
        this.betweenMealType = in.readInt();
        this.betweenMealPic = in.readString();
        this.fruitIds = in.readString();
        this.dinerId = in.readLong();
        this.gainScoreAmount = in.readLong();
        this.dinerRoleId = in.readLong();
        this.updateTime = in.readString();
        this.weekName = in.readString();
        this.canRefundApply = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.itemType = in.readInt();
        this.isSelect = in.readByte() != 0;
        this.isComment = in.readInt();
    }

    /**
     * Returns 0 because no field is a file descriptor, so the Parcel carries no special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by name when unparceling. createFromParcel delegates
     * to the protected constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<ItemsModel> CREATOR = new Creator<ItemsModel>() {
        @Override
        public ItemsModel createFromParcel(Parcel source) {
            return new ItemsModel(source);
        }

        @Override
        public ItemsModel[] newArray(int size) {
            return new ItemsModel[size];
        }
    };
}
