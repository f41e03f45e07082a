/*
 * Serializable bean for one entry inside a withdrawal record, with a state int and an int price;
 * both default to 0.
 */
package com.lorbera.framework.model;

import java.io.Serializable;

public class BalanceWithdrawInfoVOListModel implements Serializable {

    private int state;
    private int price;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

}
