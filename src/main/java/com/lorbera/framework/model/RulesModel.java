package com.lorbera.framework.model;

/**
 * payTypes 为逗号分隔的支付方式 id
 */
public class RulesModel {

    private String payTypes;
    private int useScorePay;
    private String wxMaAppId;

    public String getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(String payTypes) {
        this.payTypes = payTypes;
    }

    public int getUseScorePay() {
        return useScorePay;
    }

    public void setUseScorePay(int useScorePay) {
        this.useScorePay = useScorePay;
    }

    public String getWxMaAppId() {
        return wxMaAppId;
    }

    public void setWxMaAppId(String wxMaAppId) {
        this.wxMaAppId = wxMaAppId;
    }

}
