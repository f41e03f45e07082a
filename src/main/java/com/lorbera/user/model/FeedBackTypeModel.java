/*
 * Read-only option with an int value and its text; both are filled only by deserialization.
 */
package com.lorbera.user.model;

/**
 * 意见反馈类型 / 食品安全举报内容：value 为类型值，desc 为显示文字
 */
public class FeedBackTypeModel {

    private int value;
    private String desc;

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
