/*
 * Mutable bean for one dining order item: order and item ids, customer and organisation, diner and
 * role, assigning plan, set meal, meal type, dining time and place, order and refund status, and
 * allergen text. It has only plain accessors, with no validation, derived values or serialization
 * interface, so any value set is returned unchanged.
 */
package com.lorbera.user.model;

public class DineListModel {
    /**
     * The order id and the item id identify separate levels; one order can have several item rows,
     * each with its own cateringOrderItemId.
     */
    private long cateringOrderId;
    private long cateringOrderItemId;
    /**
     * All id fields are primitive long, so an id that is never set reads as 0 and cannot be told
     * apart from an explicit 0.
     */
    private long customerId;
    private String customerName;
    private long orgId;
    /**
     * Kept as received as a single string; this class does not split it into levels.
     */
    private String orgNamePath;
    private long dinerId;
    private String dinerName;
    /**
     * The role is carried both as an id and as a display name, and nothing here keeps the two
     * consistent.
     */
    private long dinerRoleId;
    private String dinerRoleName;
    /**
     * The assigning plan id and the assigning payment plan id below are independent fields, each
     * defaulting to 0.
     */
    private long assigningPlanId;
    private String assigningPlanName;
    private long assigningPaymentPlanId;
    private long setmealId;
    /**
     * Stored alongside setmealId as its own value; this class does not relate the two.
     */
    private long setmealApplyRangeId;
    private String setmealName;
    /**
     * The numeric meal type and its display name below are set separately and are never checked
     * against each other.
     */
    private int mealType;
    private String mealTypeName;
    /**
     * Both time fields are strings taken as given; neither is parsed or compared here, so format
     * checks fall to callers.
     */
    private String dineTime;
    private String applyRefundTime;
    /**
     * Plain int with no range checks; an unset value reads as 0.
     */
    private int mealTypeConfig;
    private long diningPlaceId;

    /**
     * Order status and refund status are separate ints that default to 0 when unset.
     * refundStatusStr carries display text for the refund state and is not derived from
     * refundStatus.
     */
    private int status;
    private int refundStatus;
    private String refundStatusStr;

    /**
     * Allergen information is free text and may be null when unset.
     */
    private String allergen;

    public long getCateringOrderId() {
        return cateringOrderId;
    }

    public void setCateringOrderId(long cateringOrderId) {
        this.cateringOrderId = cateringOrderId;
    }

    public long getCateringOrderItemId() {
        return cateringOrderItemId;
    }

    public void setCateringOrderItemId(long cateringOrderItemId) {
        this.cateringOrderItemId = cateringOrderItemId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getOrgNamePath() {
        return orgNamePath;
    }

    public void setOrgNamePath(String orgNamePath) {
        this.orgNamePath = orgNamePath;
    }

    public long getDinerId() {
        return dinerId;
    }

    public void setDinerId(long dinerId) {
        this.dinerId = dinerId;
    }

    public String getDinerName() {
        return dinerName;
    }

    public void setDinerName(String dinerName) {
        this.dinerName = dinerName;
    }

    public long getDinerRoleId() {
        return dinerRoleId;
    }

    public void setDinerRoleId(long dinerRoleId) {
        this.dinerRoleId = dinerRoleId;
    }

    public String getDinerRoleName() {
        return dinerRoleName;
    }

    public void setDinerRoleName(String dinerRoleName) {
        this.dinerRoleName = dinerRoleName;
    }

    public long getAssigningPlanId() {
        return assigningPlanId;
    }

    public void setAssigningPlanId(long assigningPlanId) {
        this.assigningPlanId = assigningPlanId;
    }

    public String getAssigningPlanName() {
        return assigningPlanName;
    }

    public void setAssigningPlanName(String assigningPlanName) {
        this.assigningPlanName = assigningPlanName;
    }

    public long getAssigningPaymentPlanId() {
        return assigningPaymentPlanId;
    }

    public void setAssigningPaymentPlanId(long assigningPaymentPlanId) {
        this.assigningPaymentPlanId = assigningPaymentPlanId;
    }

    public long getSetmealId() {
        return setmealId;
    }

    public void setSetmealId(long setmealId) {
        this.setmealId = setmealId;
    }

    public long getSetmealApplyRangeId() {
        return setmealApplyRangeId;
    }

    public void setSetmealApplyRangeId(long setmealApplyRangeId) {
        this.setmealApplyRangeId = setmealApplyRangeId;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }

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

    public String getDineTime() {
        return dineTime;
    }

    public void setDineTime(String dineTime) {
        this.dineTime = dineTime;
    }

    public String getApplyRefundTime() {
        return applyRefundTime;
    }

    public void setApplyRefundTime(String applyRefundTime) {
        this.applyRefundTime = applyRefundTime;
    }

    public int getMealTypeConfig() {
        return mealTypeConfig;
    }

    public void setMealTypeConfig(int mealTypeConfig) {
        this.mealTypeConfig = mealTypeConfig;
    }

    public long getDiningPlaceId() {
        return diningPlaceId;
    }

    public void setDiningPlaceId(long diningPlaceId) {
        this.diningPlaceId = diningPlaceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getRefundStatusStr() {
        return refundStatusStr;
    }

    public void setRefundStatusStr(String refundStatusStr) {
        this.refundStatusStr = refundStatusStr;
    }

    public String getAllergen() {
        return allergen;
    }

    public void setAllergen(String allergen) {
        this.allergen = allergen;
    }
}
