package com.lorbera.framework.model;

import java.io.Serializable;

public class ProductionConfigVO implements Serializable {

    private int fullDayPay;

    public int getFullDayPay() {
        return fullDayPay;
    }

    public void setFullDayPay(int fullDayPay) {
        this.fullDayPay = fullDayPay;
    }

}
