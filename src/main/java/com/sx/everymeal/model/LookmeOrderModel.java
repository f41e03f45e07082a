package com.sx.everymeal.model;

/**
 * 看秀观看记录上报的结果
 */
public class LookmeOrderModel {

    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
