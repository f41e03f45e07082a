/*
 * Serializable holder for school and customer names, the h5Url and url strings, the qrCode and
 * qrCodeBase64 strings, and two long ids, with accessors and no logic. Every field is a String or
 * a long, so Java serialization can write the whole object as is.
 */
package com.lorbera.user.model;

import java.io.Serializable;

public class VisitorAccompanyInvitationVO implements Serializable {

    private String schoolName;
    private String customerName;
    private String h5Url;
    private String url;
    private String qrCode;
    /**
     * A plain String; nothing in this class encodes or decodes it.
     */
    private String qrCodeBase64;
    private long ckId;
    private long customerId;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getQrCodeBase64() {
        return qrCodeBase64;
    }

    public void setQrCodeBase64(String qrCodeBase64) {
        this.qrCodeBase64 = qrCodeBase64;
    }

    public long getCkId() {
        return ckId;
    }

    public void setCkId(long ckId) {
        this.ckId = ckId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }
}
