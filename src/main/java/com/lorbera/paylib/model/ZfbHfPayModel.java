/*
 * Read-only result of the payCode request, holding one URL string.
 */
package com.lorbera.paylib.model;

/**
 * 付款码支付：二维码内容
 */
public class ZfbHfPayModel {

    private String jump_url;

    public String getJump_url() {
        return jump_url;
    }
}
