/*
 * Read-only result of the hfWxPay request in ApiPay: mini-program data as one string and a
 * pre-order id.
 */
package com.lorbera.paylib.model;

/**
 * 汇付微信支付：小程序参数（JSON，含 gh_id、path）与预下单号
 */
public class WxHfPayModel {

    private String miniapp_data;
    private String pre_order_id;

    public String getMiniapp_data() {
        return miniapp_data;
    }

    public String getPre_order_id() {
        return pre_order_id;
    }
}
