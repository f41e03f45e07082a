package com.lorbera.framework.model;

public class OrderTableRefundVOListModel {

    private String createdOn;
    private int refundOrderPrice;
    private int state;

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public int getRefundOrderPrice() {
        return refundOrderPrice;
    }

    public void setRefundOrderPrice(int refundOrderPrice) {
        this.refundOrderPrice = refundOrderPrice;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
