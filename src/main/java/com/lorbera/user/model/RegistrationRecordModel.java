/*
 * Carries one meal registration record (plan, set meal, diner, times, three status numbers and a
 * list of items) and lets Android pass it between components as a Parcel. The protected
 * constructor and writeToParcel must read and write the fields in exactly the same order and with
 * matching types, because a Parcel stores no field names. CREATOR is the entry point Android uses
 * to rebuild an instance from that byte stream. Only getters are exposed, so no method here
 * changes a record after it is built.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 就餐报名记录
 */
public class RegistrationRecordModel implements Parcelable {

    private long id;
    private long assigningPlanId;
    private String assigningPlanName;
    private String assigningPlantRemark;
    private long setmealId;
    private String setmealName;
    private String setmealOnlyName;
    private String setmealPic;
    private long ckId;
    private long customerId;
    private long orgId;
    private long dinerId;
    private String dinerName;
    private String mealTime;
    private String reservationTime;
    private String userPhone;
    private int status;
    private int payStatus;
    private int ifShowPayButton;
    /**
     * Starts as an empty list only for records made with the no-argument constructor. The Parcel
     * constructor replaces it with whatever list was written, so a list that was null when written
     * comes back null.
     */
    private List<RegistrationRecordItemsModel> items = new ArrayList<>();

    public RegistrationRecordModel() {
    }

    /**
     * Reads values back in the exact order writeToParcel wrote them: longs with readLong, strings
     * with readString, ints with readInt. Adding a field means inserting it at the same position
     * in both methods; otherwise every later value is read from the wrong bytes.
     */
    protected RegistrationRecordModel(Parcel in) {
        id = in.readLong();
        assigningPlanId = in.readLong();
        assigningPlanName = in.readString();
        assigningPlantRemark = in.readString();
        setmealId = in.readLong();
        setmealName = in.readString();
        setmealOnlyName = in.readString();
        setmealPic = in.readString();
        ckId = in.readLong();
        customerId = in.readLong();
        orgId = in.readLong();
        dinerId = in.readLong();
        dinerName = in.readString();
        mealTime = in.readString();
        reservationTime = in.readString();
        userPhone = in.readString();
        status = in.readInt();
        payStatus = in.readInt();
        ifShowPayButton = in.readInt();
        // Each item is rebuilt through RegistrationRecordItemsModel.CREATOR, so that class needs
        // its own matching write and read order.
        items = in.createTypedArrayList(RegistrationRecordItemsModel.CREATOR);
    }

    /**
     * Android finds this static field by name to recreate records. newArray only allocates an
     * array of the requested size and fills nothing.
     */
    public static final Creator<RegistrationRecordModel> CREATOR = new Creator<RegistrationRecordModel>() {
        @Override
        public RegistrationRecordModel createFromParcel(Parcel in) {
            return new RegistrationRecordModel(in);
        }

        @Override
        public RegistrationRecordModel[] newArray(int size) {
            return new RegistrationRecordModel[size];
        }
    };

    /**
     * 0 declares that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the read order the Parcel constructor must follow, with the
     * typed list always last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(assigningPlanId);
        dest.writeString(assigningPlanName);
        dest.writeString(assigningPlantRemark);
        dest.writeLong(setmealId);
        dest.writeString(setmealName);
        dest.writeString(setmealOnlyName);
        dest.writeString(setmealPic);
        dest.writeLong(ckId);
        dest.writeLong(customerId);
        dest.writeLong(orgId);
        dest.writeLong(dinerId);
        dest.writeString(dinerName);
        dest.writeString(mealTime);
        dest.writeString(reservationTime);
        dest.writeString(userPhone);
        dest.writeInt(status);
        dest.writeInt(payStatus);
        dest.writeInt(ifShowPayButton);
        // writeTypedList stores the list size and then each item, which is the layout
        // createTypedArrayList expects when reading.
        dest.writeTypedList(items);
    }

    public long getId() {
        return id;
    }

    public long getAssigningPlanId() {
        return assigningPlanId;
    }

    public String getAssigningPlanName() {
        return assigningPlanName;
    }

    public String getAssigningPlantRemark() {
        return assigningPlantRemark;
    }

    public long getSetmealId() {
        return setmealId;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public String getSetmealOnlyName() {
        return setmealOnlyName;
    }

    public String getSetmealPic() {
        return setmealPic;
    }

    public long getCkId() {
        return ckId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public long getOrgId() {
        return orgId;
    }

    public long getDinerId() {
        return dinerId;
    }

    public String getDinerName() {
        return dinerName;
    }

    public String getMealTime() {
        return mealTime;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public int getStatus() {
        return status;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public int getIfShowPayButton() {
        return ifShowPayButton;
    }

    public List<RegistrationRecordItemsModel> getItems() {
        return items;
    }
}
