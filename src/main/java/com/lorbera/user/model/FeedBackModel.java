/*
 * Holds a record of nineteen fields, among them text content, image URLs, a state and reply
 * fields, and makes it Parcelable so Android can hand it between components. writeToParcel writes
 * the fields in one fixed sequence. readFromParcel and the protected constructor used by CREATOR
 * read them back in that same sequence. Values carry no names inside a Parcel, so the three lists
 * must stay aligned in both order and width.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedBackModel implements Parcelable {

    private long id;
    private long ckId;
    private long userId;
    private String userPhone;
    private String customerInformation;
    private String contactInformation;
    /**
     * Kept as a long and moved with writeLong and readLong. foodSafetyType below is an int, so the
     * two codes use different parcel calls, and swapping those calls corrupts every value after
     * them.
     */
    private long type;
    private String typeValue;
    private String content;
    /**
     * A single String; this class never splits it into separate URLs.
     */
    private String imageUrls;
    private long state;
    private String createdOn;
    private String replyInformation;
    private long replyBy;
    private String replyTime;
    /**
     * A String rather than a number or boolean. It is parceled with writeString, so a null value
     * also survives the round trip.
     */
    private String ifApprove;
    private int foodSafetyType;
    private String foodSafetyTypeValue;
    private long dinerId;

    public String getIfApprove() {
        return ifApprove;
    }

    public void setIfApprove(String ifApprove) {
        this.ifApprove = ifApprove;
    }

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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getContactInformation() {
        return contactInformation;
    }

    public void setContactInformation(String contactInformation) {
        this.contactInformation = contactInformation;
    }

    public String getCustomerInformation() {
        return customerInformation;
    }

    public void setCustomerInformation(String customerInformation) {
        this.customerInformation = customerInformation;
    }

    public long getDinerId() {
        return dinerId;
    }

    public void setDinerId(long dinerId) {
        this.dinerId = dinerId;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getReplyInformation() {
        return replyInformation;
    }

    public void setReplyInformation(String replyInformation) {
        this.replyInformation = replyInformation;
    }

    public long getReplyBy() {
        return replyBy;
    }

    public void setReplyBy(long replyBy) {
        this.replyBy = replyBy;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public int getFoodSafetyType() {
        return foodSafetyType;
    }

    public void setFoodSafetyType(int foodSafetyType) {
        this.foodSafetyType = foodSafetyType;
    }

    public String getFoodSafetyTypeValue() {
        return foodSafetyTypeValue;
    }

    public void setFoodSafetyTypeValue(String foodSafetyTypeValue) {
        this.foodSafetyTypeValue = foodSafetyTypeValue;
    }


    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is three longs, three strings, a long, three strings, a long, two strings,
        // a long, two strings, an int, a string and a long. Both readers must follow it exactly.
        // The flags argument is not used.
        dest.writeLong(this.id);
        dest.writeLong(this.ckId);
        dest.writeLong(this.userId);
        dest.writeString(this.userPhone);
        dest.writeString(this.customerInformation);
        dest.writeString(this.contactInformation);
        dest.writeLong(this.type);
        dest.writeString(this.typeValue);
        dest.writeString(this.content);
        dest.writeString(this.imageUrls);
        dest.writeLong(this.state);
        dest.writeString(this.createdOn);
        dest.writeString(this.replyInformation);
        dest.writeLong(this.replyBy);
        dest.writeString(this.replyTime);
        dest.writeString(this.ifApprove);
        dest.writeInt(this.foodSafetyType);
        dest.writeString(this.foodSafetyTypeValue);
        // dinerId goes last. Parcel order follows these calls, not the order of the getters, so
        // its getter sitting earlier has no effect.
        dest.writeLong(this.dinerId);
    }

    /**
     * Refills an existing instance from the parcel's current position. A width mismatch anywhere,
     * such as readInt for the long userId, shifts every value after it.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.ckId = source.readLong();
        this.userId = source.readLong();
        this.userPhone = source.readString();
        this.customerInformation = source.readString();
        this.contactInformation = source.readString();
        this.type = source.readLong();
        this.typeValue = source.readString();
        this.content = source.readString();
        this.imageUrls = source.readString();
        this.state = source.readLong();
        this.createdOn = source.readString();
        this.replyInformation = source.readString();
        this.replyBy = source.readLong();
        this.replyTime = source.readString();
        this.ifApprove = source.readString();
        this.foodSafetyType = source.readInt();
        this.foodSafetyTypeValue = source.readString();
        this.dinerId = source.readLong();
    }

    /**
     * No-argument constructor for filling by setters; fields start as null or 0.
     */
    public FeedBackModel() {
    }

    /**
     * Used by CREATOR. It duplicates the read sequence of readFromParcel rather than delegating to
     * it, so both must be edited together.
     */
    protected FeedBackModel(Parcel in) {
        this.id = in.readLong();
        this.ckId = in.readLong();
        this.userId = in.readLong();
        this.userPhone = in.readString();
        this.customerInformation = in.readString();
        this.contactInformation = in.readString();
        this.type = in.readLong();
        this.typeValue = in.readString();
        this.content = in.readString();
        this.imageUrls = in.readString();
        this.state = in.readLong();
        this.createdOn = in.readString();
        this.replyInformation = in.readString();
        this.replyBy = in.readLong();
        this.replyTime = in.readString();
        this.ifApprove = in.readString();
        this.foodSafetyType = in.readInt();
        this.foodSafetyTypeValue = in.readString();
        this.dinerId = in.readLong();
    }

    /**
     * The framework looks this field up by the exact name CREATOR when unparceling.
     */
    public static final Creator<FeedBackModel> CREATOR = new Creator<FeedBackModel>() {
        @Override
        public FeedBackModel createFromParcel(Parcel source) {
            return new FeedBackModel(source);
        }

        @Override
        public FeedBackModel[] newArray(int size) {
            // Returns a null-filled array of the requested size for unparceling arrays.
            return new FeedBackModel[size];
        }
    };
}
