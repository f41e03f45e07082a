package com.lorbera.framework.model;

/**
 * 下单结果：订单 id、支付方式、待付现金（分）与支付截止时间
 */
public class OrderSubmitModel {

    private long cateringOrderId;
    private int payType;
    private long actualCashAmount;
    private String buyEndTime;

    public long getCateringOrderId() {
        return cateringOrderId;
    }

    public int getPayType() {
        return payType;
    }

    public long getActualCashAmount() {
        return actualCashAmount;
    }

    public String getBuyEndTime() {
        return buyEndTime;
    }
}
