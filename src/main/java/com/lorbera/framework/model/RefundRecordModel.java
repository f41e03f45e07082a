package com.lorbera.framework.model;

public class RefundRecordModel {

    private String createTime;
    private int refundCashAmount;
    private int refundStatus;
    private int closeType;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getRefundCashAmount() {
        return refundCashAmount;
    }

    public void setRefundCashAmount(int refundCashAmount) {
        this.refundCashAmount = refundCashAmount;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public int getCloseType() {
        return closeType;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

}
