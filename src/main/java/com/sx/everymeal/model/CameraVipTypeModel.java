package com.sx.everymeal.model;

/**
 * 看秀会员类型
 */
public class CameraVipTypeModel {

    private String nameInfo;
    private String concessionCopy;

    public String getNameInfo() {
        return nameInfo;
    }

    public String getConcessionCopy() {
        return concessionCopy;
    }
}
