/*
 * One meal type on a refundable day: its id and name, a refundability flag, and a select flag that
 * starts false.
 */
package com.lorbera.user.model;

public class CanRefundListItemsModel {

    private int mealType;
    private String mealTypeName;
    /**
     * This is a boxed Boolean, so it can be null when absent; unboxing it in a condition without a
     * null check throws NullPointerException.
     */
    private Boolean canRefundApply;
    private boolean select;

    public int getMealType() {
        return mealType;
    }

    public void setMealType(int mealType) {
        this.mealType = mealType;
    }

    public String getMealTypeName() {
        return mealTypeName;
    }

    public void setMealTypeName(String mealTypeName) {
        this.mealTypeName = mealTypeName;
    }

    public Boolean getCanRefundApply() {
        return canRefundApply;
    }

    public void setCanRefundApply(Boolean canRefundApply) {
        this.canRefundApply = canRefundApply;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
