package com.lorbera.framework.model;

/**
 * 历史订单；managementType 2 为餐桌水果，orderState：1 待付款，2 支付成功，3 已退款，4 已完成；price 单位为分，month 为 yyyy-MM
 */
public class HistoryFoodOrderDetailModel {

    private int managementType;
    private int orderState;
    private String payDate;
    private int price;
    private int mealNum;
    private String mealImage;
    private String imageUrl;
    private String name;
    private String packageTypes;
    private String identity;
    private String month;

    public int getManagementType() {
        return managementType;
    }

    public void setManagementType(int managementType) {
        this.managementType = managementType;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getMealNum() {
        return mealNum;
    }

    public void setMealNum(int mealNum) {
        this.mealNum = mealNum;
    }

    public String getMealImage() {
        return mealImage;
    }

    public void setMealImage(String mealImage) {
        this.mealImage = mealImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageTypes() {
        return packageTypes;
    }

    public void setPackageTypes(String packageTypes) {
        this.packageTypes = packageTypes;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

}
