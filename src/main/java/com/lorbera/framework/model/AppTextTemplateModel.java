/*
 * Holder for platform text entries that can travel between Android components as a Parcelable. It
 * has no setters, so values arrive either through field-level mapping such as Gson or through the
 * parcel constructor. The no-argument constructor leaves every field null.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 平台文本模板
 */
public class AppTextTemplateModel implements Parcelable {

    private String msyxChildContract;
    private String officialaccountImg;
    private String serviceTel;
    private String workTime;
    private String noticeForOrdering;
    private String abcAppText;
    private String hudouRules;
    private String completionTime;
    private String platformProcessing;
    private String feedbackText;

    public AppTextTemplateModel() {
    }

    /**
     * Reads the ten strings in exactly the order writeToParcel writes them. A field added, removed
     * or reordered in one method must change the same way in the other, or every later field
     * shifts into the wrong slot.
     */
    protected AppTextTemplateModel(Parcel in) {
        msyxChildContract = in.readString();
        officialaccountImg = in.readString();
        serviceTel = in.readString();
        workTime = in.readString();
        noticeForOrdering = in.readString();
        abcAppText = in.readString();
        hudouRules = in.readString();
        completionTime = in.readString();
        platformProcessing = in.readString();
        feedbackText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are carried through, since writeString accepts null and readString returns
        // it.
        dest.writeString(msyxChildContract);
        dest.writeString(officialaccountImg);
        dest.writeString(serviceTel);
        dest.writeString(workTime);
        dest.writeString(noticeForOrdering);
        dest.writeString(abcAppText);
        dest.writeString(hudouRules);
        dest.writeString(completionTime);
        dest.writeString(platformProcessing);
        dest.writeString(feedbackText);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances from a parcel, so it must
     * stay public static final.
     */
    public static final Creator<AppTextTemplateModel> CREATOR = new Creator<AppTextTemplateModel>() {
        @Override
        public AppTextTemplateModel createFromParcel(Parcel in) {
            return new AppTextTemplateModel(in);
        }

        @Override
        public AppTextTemplateModel[] newArray(int size) {
            return new AppTextTemplateModel[size];
        }
    };

    public String getMsyxChildContract() {
        return msyxChildContract;
    }

    public String getOfficialaccountImg() {
        return officialaccountImg;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public String getWorkTime() {
        return workTime;
    }

    public String getNoticeForOrdering() {
        return noticeForOrdering;
    }

    public String getAbcAppText() {
        return abcAppText;
    }

    public String getHudouRules() {
        return hudouRules;
    }

    public String getCompletionTime() {
        return completionTime;
    }

    public String getPlatformProcessing() {
        return platformProcessing;
    }

    public String getFeedbackText() {
        return feedbackText;
    }
}
