/*
 * Read-only record of one balance entry with product type, direction, amount, order number, time
 * and a balance.
 */
package com.lorbera.user.model;

/**
 * 余额流水，金额单位为分；state 1 收入，2 支出
 */
public class KmoneyModel {

    private String productType;
    private int state;
    /**
     * price and balance are long cents, so 1250 means 12.50.
     */
    private long price;
    private String orderNumber;
    private String time;
    private long balance;

    public String getProductType() {
        return productType;
    }

    public int getState() {
        return state;
    }

    public long getPrice() {
        return price;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getTime() {
        return time;
    }

    public long getBalance() {
        return balance;
    }
}
