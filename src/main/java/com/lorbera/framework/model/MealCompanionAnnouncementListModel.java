/*
 * Carries one record of 69 fields through plain getters and setters: numeric ids, int type and
 * status codes, long amounts, name and time strings, and one boxed Boolean. It does nothing beyond
 * storing and returning each value. No setter validates, converts or touches another field, so
 * related values can drift apart if only one is updated. The class implements no interface, so
 * unlike ItemsModel it cannot be written into a Parcel or used as a multi-item adapter entry.
 */
package com.lorbera.framework.model;

/**
 * Has only the implicit no-arg constructor, so a fresh instance holds 0 in every numeric field and
 * null in every String and in canRefundApply.
 */
public class MealCompanionAnnouncementListModel {

    private long cateringOrderItemId;
    private long cateringOrderId;
    private long setmealId;
    private String setmealName;
    private String setmealPic;
    /**
     * A String rather than a char, so it can be null, empty or hold several characters.
     */
    private String setmealTypeChar;
    private int mealType;
    private String mealTypeName;
    private String dineTime;
    private String weekName;
    private long betweenMealId;
    private String betweenMealName;
    private int betweenMealType;
    private int productBusinessType;
    private String betweenMealPic;
    private String fruitIds;
    private String fruitIdsKeyword;
    /**
     * These amounts are long, unlike ItemsModel's int amounts. Copying one into
     * ItemsModel.setTotalAmount needs an (int) cast that keeps only the low 32 bits, so
     * 2147483648L becomes -2147483648.
     */
    private long totalAmount;
    private long actualTotalAmount;
    private long actualCashAmount;
    private long actualBalanceAmount;
    private long actualScoreAmount;
    private long discountAmount;
    private long refundAmount;
    /**
     * dinePrice and dinePriceOriginal stay int, so they match ItemsModel's types directly and copy
     * across without a cast.
     */
    private int dinePrice;
    private int dinePriceOriginal;
    private long gainScoreAmount;
    private long activityVersionId;
    /**
     * An int here but a long in ItemsModel: copying into ItemsModel widens without loss, while
     * copying back needs a narrowing cast.
     */
    private int count;
    private int status;
    private int refundStatus;
    private int counterStatus;
    /**
     * Boxed Boolean, so null is a third state besides true and false; it stays null until
     * setCanRefundApply is called.
     */
    private Boolean canRefundApply;
    /**
     * Every time value in this class is a raw String. Nothing here parses or checks them, and
     * compareTo on them orders by characters, not by time.
     */
    private String createTime;
    private String updateTime;
    private long ckId;
    private String ckName;
    private long customerId;
    private String customerName;
    private long orgId;
    private String orgName;
    private long userId;
    private long dinerId;
    private String dinerName;
    private long dinerRoleId;
    private String dinerRoleName;
    private long submitUserId;
    private long assigningPlanId;
    private long assigningPaymentPlanId;
    private long payId;
    private int paySysType;
    private int payType;
    private int orderType;
    private String submitTime;
    private String cancelTime;
    private String payTime;
    private String refundTime;
    private String finallyTime;
    /**
     * These is-prefixed flags are ints, not booleans. Any int given to their setters is kept, so
     * readers cannot count on seeing only 0 and 1.
     */
    private int isPayed;
    private int isReceivedRefund;
    private int closeType;
    private int isDeleted;
    private int isAccompany;
    private long accompanyDinerId;
    private String relation;
    private long diningPlaceId;
    private int isComment;
    private int satisfaction;
    /**
     * Like fruitIds and fruitIdsKeyword, this is a single String kept exactly as set; nothing here
     * splits it into parts.
     */
    private String dishs;

    public long getCateringOrderItemId() {
        return cateringOrderItemId;
    }

    public void setCateringOrderItemId(long cateringOrderItemId) {
        this.cateringOrderItemId = cateringOrderItemId;
    }

    public long getCateringOrderId() {
        return cateringOrderId;
    }

    public void setCateringOrderId(long cateringOrderId) {
        this.cateringOrderId = cateringOrderId;
    }

    public long getSetmealId() {
        return setmealId;
    }

    public void setSetmealId(long setmealId) {
        this.setmealId = setmealId;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }

    public String getSetmealPic() {
        return setmealPic;
    }

    public void setSetmealPic(String setmealPic) {
        this.setmealPic = setmealPic;
    }

    public String getSetmealTypeChar() {
        return setmealTypeChar;
    }

    public void setSetmealTypeChar(String setmealTypeChar) {
        this.setmealTypeChar = setmealTypeChar;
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

    public String getWeekName() {
        return weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }

    public long getBetweenMealId() {
        return betweenMealId;
    }

    public void setBetweenMealId(long betweenMealId) {
        this.betweenMealId = betweenMealId;
    }

    public String getBetweenMealName() {
        return betweenMealName;
    }

    public void setBetweenMealName(String betweenMealName) {
        this.betweenMealName = betweenMealName;
    }

    public int getBetweenMealType() {
        return betweenMealType;
    }

    public void setBetweenMealType(int betweenMealType) {
        this.betweenMealType = betweenMealType;
    }

    public int getProductBusinessType() {
        return productBusinessType;
    }

    public void setProductBusinessType(int productBusinessType) {
        this.productBusinessType = productBusinessType;
    }

    public String getBetweenMealPic() {
        return betweenMealPic;
    }

    public void setBetweenMealPic(String betweenMealPic) {
        this.betweenMealPic = betweenMealPic;
    }

    public String getFruitIds() {
        return fruitIds;
    }

    public void setFruitIds(String fruitIds) {
        this.fruitIds = fruitIds;
    }

    public String getFruitIdsKeyword() {
        return fruitIdsKeyword;
    }

    public void setFruitIdsKeyword(String fruitIdsKeyword) {
        this.fruitIdsKeyword = fruitIdsKeyword;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    /**
     * Nothing checks that this total agrees with the cash, balance, score, discount or refund
     * amounts; each setter stores its own value alone.
     */
    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public long getActualTotalAmount() {
        return actualTotalAmount;
    }

    public void setActualTotalAmount(long actualTotalAmount) {
        this.actualTotalAmount = actualTotalAmount;
    }

    public long getActualCashAmount() {
        return actualCashAmount;
    }

    public void setActualCashAmount(long actualCashAmount) {
        this.actualCashAmount = actualCashAmount;
    }

    public long getActualBalanceAmount() {
        return actualBalanceAmount;
    }

    public void setActualBalanceAmount(long actualBalanceAmount) {
        this.actualBalanceAmount = actualBalanceAmount;
    }

    public long getActualScoreAmount() {
        return actualScoreAmount;
    }

    public void setActualScoreAmount(long actualScoreAmount) {
        this.actualScoreAmount = actualScoreAmount;
    }

    public long getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(long discountAmount) {
        this.discountAmount = discountAmount;
    }

    public long getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(long refundAmount) {
        this.refundAmount = refundAmount;
    }

    public int getDinePrice() {
        return dinePrice;
    }

    public void setDinePrice(int dinePrice) {
        this.dinePrice = dinePrice;
    }

    public int getDinePriceOriginal() {
        return dinePriceOriginal;
    }

    public void setDinePriceOriginal(int dinePriceOriginal) {
        this.dinePriceOriginal = dinePriceOriginal;
    }

    public long getGainScoreAmount() {
        return gainScoreAmount;
    }

    public void setGainScoreAmount(long gainScoreAmount) {
        this.gainScoreAmount = gainScoreAmount;
    }

    public long getActivityVersionId() {
        return activityVersionId;
    }

    public void setActivityVersionId(long activityVersionId) {
        this.activityVersionId = activityVersionId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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

    public int getCounterStatus() {
        return counterStatus;
    }

    public void setCounterStatus(int counterStatus) {
        this.counterStatus = counterStatus;
    }

    /**
     * Unboxing this result into a primitive boolean throws NullPointerException when it was never
     * set.
     */
    public Boolean getCanRefundApply() {
        return canRefundApply;
    }

    public void setCanRefundApply(Boolean canRefundApply) {
        this.canRefundApply = canRefundApply;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Each id setter, here and for customer, org, diner and diner role, is independent of its
     * matching name setter. An id and its name can therefore disagree when only one of them is
     * updated.
     */
    public long getCkId() {
        return ckId;
    }

    public void setCkId(long ckId) {
        this.ckId = ckId;
    }

    public String getCkName() {
        return ckName;
    }

    public void setCkName(String ckName) {
        this.ckName = ckName;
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

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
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

    public long getSubmitUserId() {
        return submitUserId;
    }

    public void setSubmitUserId(long submitUserId) {
        this.submitUserId = submitUserId;
    }

    public long getAssigningPlanId() {
        return assigningPlanId;
    }

    public void setAssigningPlanId(long assigningPlanId) {
        this.assigningPlanId = assigningPlanId;
    }

    public long getAssigningPaymentPlanId() {
        return assigningPaymentPlanId;
    }

    public void setAssigningPaymentPlanId(long assigningPaymentPlanId) {
        this.assigningPaymentPlanId = assigningPaymentPlanId;
    }

    public long getPayId() {
        return payId;
    }

    public void setPayId(long payId) {
        this.payId = payId;
    }

    /**
     * paySysType, payType and orderType are three separate int codes; no getter derives one from
     * another, and no value is rejected.
     */
    public int getPaySysType() {
        return paySysType;
    }

    public void setPaySysType(int paySysType) {
        this.paySysType = paySysType;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public String getFinallyTime() {
        return finallyTime;
    }

    public void setFinallyTime(String finallyTime) {
        this.finallyTime = finallyTime;
    }

    public int getIsPayed() {
        return isPayed;
    }

    public void setIsPayed(int isPayed) {
        this.isPayed = isPayed;
    }

    public int getIsReceivedRefund() {
        return isReceivedRefund;
    }

    public void setIsReceivedRefund(int isReceivedRefund) {
        this.isReceivedRefund = isReceivedRefund;
    }

    public int getCloseType() {
        return closeType;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * isAccompany and accompanyDinerId are set independently. Setting the diner id does not change
     * the flag, and an id of 0 is simply the default.
     */
    public int getIsAccompany() {
        return isAccompany;
    }

    public void setIsAccompany(int isAccompany) {
        this.isAccompany = isAccompany;
    }

    public long getAccompanyDinerId() {
        return accompanyDinerId;
    }

    public void setAccompanyDinerId(long accompanyDinerId) {
        this.accompanyDinerId = accompanyDinerId;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public long getDiningPlaceId() {
        return diningPlaceId;
    }

    public void setDiningPlaceId(long diningPlaceId) {
        this.diningPlaceId = diningPlaceId;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    /**
     * An int with no range check, so whatever scale the caller uses is stored as given.
     */
    public int getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(int satisfaction) {
        this.satisfaction = satisfaction;
    }

    public String getDishs() {
        return dishs;
    }

    /**
     * Stores the reference as given, including null or an empty string, and returns it unchanged
     * from getDishs.
     */
    public void setDishs(String dishs) {
        this.dishs = dishs;
    }
}
