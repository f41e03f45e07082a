/*
 * Mutable bean for one diner on the account; it is the element type of the list ApiUser.getDiners
 * returns. It carries the diner's ids, the customer and organization it belongs to, its role,
 * relation and status, and two flags for graduation and whether it is the current diner.
 */
package com.lorbera.user.model;

public class DinersModel {

    private long id;
    private String name;
    /**
     * Same name and type as the ckId that ApiOrderRefund.getLeaveRefundReasonRequired takes, so a
     * diner's value can be passed straight in.
     */
    private long ckId;
    /**
     * A long like the customerId that ApiUser.getCustomer sends.
     */
    private long customerId;
    private String customerName;
    private String customerType;
    private long orgId;
    private String orgName;
    /**
     * role is an int code while roleName holds its display text; the two are set independently and
     * nothing checks them against each other.
     */
    private int role;
    private String roleName;
    private String relation;
    /**
     * status is kept as a String, unlike the int role.
     */
    private String status;
    private boolean graduated;
    /**
     * Both flags default to false until set.
     */
    private boolean currentDiner;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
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

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isGraduated() {
        return graduated;
    }

    public void setGraduated(boolean graduated) {
        this.graduated = graduated;
    }

    public boolean isCurrentDiner() {
        return currentDiner;
    }

    public void setCurrentDiner(boolean currentDiner) {
        this.currentDiner = currentDiner;
    }
}
