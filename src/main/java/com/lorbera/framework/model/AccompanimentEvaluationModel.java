/*
 * Plain bean for one meal-accompaniment evaluation: the official reply and its status, the
 * free-text feedback, the media address strings, and the answers as a tree of groups. Field names
 * match JSON keys, so a field-name mapper such as Gson fills it. Getters return stored values
 * without copying or defaulting, so unset lists and strings are null.
 */
package com.lorbera.framework.model;

import java.util.List;

/**
 * 陪餐点评；imageUrl、videoUrl 为逗号分隔的地址
 */
public class AccompanimentEvaluationModel {

    private String officialReply;
    private int replyStatus;
    /**
     * Top-level groups, each of which may nest subgroups and items.
     */
    private List<AccompanyEvaluateGroupModel> evaluateDetail;
    private String feedback;
    private String imageUrl;
    private String videoUrl;

    public String getOfficialReply() {
        return officialReply;
    }

    public void setOfficialReply(String officialReply) {
        this.officialReply = officialReply;
    }

    public int getReplyStatus() {
        return replyStatus;
    }

    public void setReplyStatus(int replyStatus) {
        this.replyStatus = replyStatus;
    }

    public List<AccompanyEvaluateGroupModel> getEvaluateDetail() {
        return evaluateDetail;
    }

    public void setEvaluateDetail(List<AccompanyEvaluateGroupModel> evaluateDetail) {
        this.evaluateDetail = evaluateDetail;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

}
