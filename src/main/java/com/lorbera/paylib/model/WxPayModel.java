/*
 * Read-only result of the wxAppPay request. Its six strings are the values passed to the
 * WXPayInstance constructor to build the payment request.
 */
package com.lorbera.paylib.model;

/**
 * 微信 App 支付的签名参数
 */
public class WxPayModel {

    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
