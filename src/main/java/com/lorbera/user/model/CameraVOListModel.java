/*
 * Mutable bean for one kitchen camera with its status, name, position name and cover image; every
 * field has a plain getter and setter.
 */
package com.lorbera.user.model;

/**
 * 明厨亮灶的摄像头，pushflowStatus 为 1 表示在线
 */
public class CameraVOListModel {

    /**
     * Defaults to 0, which is not the online value, until it is set.
     */
    private int pushflowStatus;
    private String name;
    private String controlPositionName;
    private String liveCover;

    public int getPushflowStatus() {
        return pushflowStatus;
    }

    public void setPushflowStatus(int pushflowStatus) {
        this.pushflowStatus = pushflowStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getControlPositionName() {
        return controlPositionName;
    }

    public void setControlPositionName(String controlPositionName) {
        this.controlPositionName = controlPositionName;
    }

    public String getLiveCover() {
        return liveCover;
    }

    public void setLiveCover(String liveCover) {
        this.liveCover = liveCover;
    }

}
