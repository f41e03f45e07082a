/*
 * Holds only the school's refundType string, read-only once deserialized.
 */
package com.lorbera.user.model;

/**
 * 就餐单位（学校）
 */
public class CustomerModel {

    private String refundType;

    public String getRefundType() {
        return refundType;
    }
}
