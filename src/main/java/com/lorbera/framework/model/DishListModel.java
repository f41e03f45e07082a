package com.lorbera.framework.model;

import java.util.List;

/**
 * 套餐菜品；allergenNoticeType：1 提示，2 警示
 */
public class DishListModel {

    private String name;
    private String introduction;
    private String imageUrl;
    private int allergenNoticeType;
    private String allergenNoticeText;
    private List<BoomListModel> boomList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getAllergenNoticeType() {
        return allergenNoticeType;
    }

    public void setAllergenNoticeType(int allergenNoticeType) {
        this.allergenNoticeType = allergenNoticeType;
    }

    public String getAllergenNoticeText() {
        return allergenNoticeText;
    }

    public void setAllergenNoticeText(String allergenNoticeText) {
        this.allergenNoticeText = allergenNoticeText;
    }

    public List<BoomListModel> getBoomList() {
        return boomList;
    }

    public void setBoomList(List<BoomListModel> boomList) {
        this.boomList = boomList;
    }

}
