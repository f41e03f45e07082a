package com.lorbera.framework.model;

import java.util.List;

/**
 * 订单列表一项；orderType 5、6 为餐桌水果；totalAmount 单位为分，setmealPic、mealImage 为逗号分隔的图片地址
 */
public class OrderListModel {

    private int orderType;
    private int status;
    private String submitTime;
    private int totalAmount;
    private int mealNum;
    private String mealImage;
    private String setmealPic;
    private int isAccompany;
    private List<ItemsModel> items;
    private String dinerName;
    private String assigningPlantRemark;
    private String setmealName;
    private String mealTypeName;
    private List<OrderPreferenceIngredientsModel> ingredients;

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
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

    public String getSetmealPic() {
        return setmealPic;
    }

    public void setSetmealPic(String setmealPic) {
        this.setmealPic = setmealPic;
    }

    public int getIsAccompany() {
        return isAccompany;
    }

    public void setIsAccompany(int isAccompany) {
        this.isAccompany = isAccompany;
    }

    public List<ItemsModel> getItems() {
        return items;
    }

    public void setItems(List<ItemsModel> items) {
        this.items = items;
    }

    public String getDinerName() {
        return dinerName;
    }

    public void setDinerName(String dinerName) {
        this.dinerName = dinerName;
    }

    public String getAssigningPlantRemark() {
        return assigningPlantRemark;
    }

    public void setAssigningPlantRemark(String assigningPlantRemark) {
        this.assigningPlantRemark = assigningPlantRemark;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }

    public String getMealTypeName() {
        return mealTypeName;
    }

    public void setMealTypeName(String mealTypeName) {
        this.mealTypeName = mealTypeName;
    }

    public List<OrderPreferenceIngredientsModel> getIngredients() {
        return ingredients;
    }

    public void setIngredients(List<OrderPreferenceIngredientsModel> ingredients) {
        this.ingredients = ingredients;
    }

}
