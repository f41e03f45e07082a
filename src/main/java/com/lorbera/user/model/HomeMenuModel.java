/*
 * Describes one menu entry through its display and jump fields. parseJsonToList uses Gson to turn
 * a JSON array into a list of these entries. The BUTTON_ string constants hold successive powers
 * of two, from 1 up to 131072, written as text.
 */
package com.lorbera.user.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class HomeMenuModel {

    /**
     * Each constant doubles the one before, from 1 = 2^0 to 131072 = 2^17, so no two share a bit.
     * They are Strings, so any numeric or bitwise use has to parse them first.
     */
    public static final String BUTTON_P_GET_POINT = "1";
    public static final String BUTTON_NEW_PAY = "2";
    public static final String BUTTON_NEW_SCHOOLSAFE = "4";
    /**
     * 食谱预览
     */
    public static final String BUTTON_NEW_MENU = "8";
    /**
     * 请假
     */
    public static final String BUTTON_NEW_LEAVE = "16";
    /**
     * 意见反馈
     */
    public static final String BUTTON_FEED_BACK = "32";
    public static final String BUTTON_MEAL_CALENDAR = "64";
    public static final String BUTTON_NEW_FOODSOURCE = "128";
    /**
     * 拆餐
     */
    public static final String BUTTON_NEW_SPLITMEAL = "256";
    public static final String BUTTON_NEW_SHARE = "512";
    /**
     * 退餐
     */
    public static final String BUTTON_NEW_REFUND = "1024";
    public static final String BUTTON_NEW_STATISTICS = "2048";
    public static final String BUTTON_INTERMEDIATE_MEAL_SERVICE = "4096";
    public static final String BUTTON_SPECIAL_MEAL_SERVICE = "8192";
    /**
     * 陪餐申请
     */
    public static final String BUTTON_MEAL_ACCOMPANIMENT = "16384";
    public static final String BUTTON_MEAL_SELECTION = "32768";
    /**
     * 陪餐公告
     */
    public static final String BUTTON_MEAL_COMPANION_ANNOUNCEMENT = "65536";
    public static final String BUTTON_VISITOR_MEAL_ACCOMPANIMENT = "131072";

    /**
     * Gson fills these fields by matching JSON keys to field names. Renaming any field, imgeText
     * and meishiyouxiangImageUrl included, stops its key from being read.
     */
    private String id;
    private String name;
    private String code;
    /**
     * jumpType and imageWidth are boxed Integers, so a missing JSON key leaves them null and
     * callers that unbox them must check first. isChangeClass is a plain int and defaults to 0
     * instead.
     */
    private Integer jumpType;
    private String jumpUrl;
    private Integer imageWidth;
    private String imgeText;
    private String imageUrl;
    private String meishiyouxiangImageUrl;
    private int isChangeClass;

    public String getMeishiyouxiangImageUrl() {
        return meishiyouxiangImageUrl;
    }

    public void setMeishiyouxiangImageUrl(String meishiyouxiangImageUrl) {
        this.meishiyouxiangImageUrl = meishiyouxiangImageUrl;
    }

    public int getIsChangeClass() {
        return isChangeClass;
    }

    public void setIsChangeClass(int isChangeClass) {
        this.isChangeClass = isChangeClass;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getJumpType() {
        return jumpType;
    }

    public void setJumpType(Integer jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public Integer getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(Integer imageWidth) {
        this.imageWidth = imageWidth;
    }

    public String getImgeText() {
        return imgeText;
    }

    public void setImgeText(String imgeText) {
        this.imgeText = imgeText;
    }

    /**
     * Returns the parsed list, or null when Gson throws, for example on malformed JSON or a value
     * of the wrong type. The exception is dropped, so callers see only the null. Gson also returns
     * null for null input.
     */
    public static List<HomeMenuModel> parseJsonToList(String json) {
        try {
            // The anonymous TypeToken subclass keeps the element type at runtime. A raw List type
            // would lose it, and Gson would then build generic maps instead of HomeMenuModel
            // objects.
            Type type = new TypeToken<List<HomeMenuModel>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
