/*
 * Mutable bean for one step shown in a refund's progress: its name, time, a reason text and a
 * color code.
 */
package com.lorbera.user.model;

/**
 * 退款进度的一步；colorType：0 已过，1 当前，其余为异常
 */
public class LeaveRecordProgressModel {

    private String name;
    private String time;
    private String reason;
    /**
     * colorType defaults to 0, the passed-step code, until set, so an unset step reads as already
     * passed.
     */
    private int colorType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

}
