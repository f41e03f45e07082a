/*
 * Serializable bean for one withdrawal record. It holds status and type ints, a total and
 * per-channel balances, matching per-channel success amounts, timestamps, descriptive strings, and
 * a list of detail entries. It does no arithmetic and does not check how balance relates to
 * aliBalance and wxBalance, or how sucessPrice relates to its per-channel parts.
 */
package com.lorbera.framework.model;

import java.io.Serializable;
import java.util.List;

/**
 * 余额提现记录，金额单位为分
 */
public class BalanceWithdrawVOListModel implements Serializable {

    private int state;
    private int type;
    /**
     * Amounts are ints in the smallest unit: 12345 displays as 123.45 after dividing by 100, and
     * the int range caps a value near 21,474,836.47.
     */
    private int balance;
    private int sucessPrice;
    private int aliBalance;
    private int wxBalance;
    private int aliSucessPrice;
    private int wxSucessPrice;
    /**
     * Times are kept as strings and are not parsed here.
     */
    private String createTime;
    private String endTime;
    private String uniqueCoding;
    private String account;
    private String introduce;
    /**
     * The elements are Serializable too, so the whole record serializes as long as the list
     * implementation does, which holds for the ArrayList that Gson creates.
     */
    private List<BalanceWithdrawInfoVOListModel> balanceWithdrawInfoVOList;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getSucessPrice() {
        return sucessPrice;
    }

    public void setSucessPrice(int sucessPrice) {
        this.sucessPrice = sucessPrice;
    }

    public int getAliBalance() {
        return aliBalance;
    }

    public void setAliBalance(int aliBalance) {
        this.aliBalance = aliBalance;
    }

    public int getWxBalance() {
        return wxBalance;
    }

    public void setWxBalance(int wxBalance) {
        this.wxBalance = wxBalance;
    }

    public int getAliSucessPrice() {
        return aliSucessPrice;
    }

    public void setAliSucessPrice(int aliSucessPrice) {
        this.aliSucessPrice = aliSucessPrice;
    }

    public int getWxSucessPrice() {
        return wxSucessPrice;
    }

    public void setWxSucessPrice(int wxSucessPrice) {
        this.wxSucessPrice = wxSucessPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUniqueCoding() {
        return uniqueCoding;
    }

    public void setUniqueCoding(String uniqueCoding) {
        this.uniqueCoding = uniqueCoding;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public List<BalanceWithdrawInfoVOListModel> getBalanceWithdrawInfoVOList() {
        return balanceWithdrawInfoVOList;
    }

    public void setBalanceWithdrawInfoVOList(List<BalanceWithdrawInfoVOListModel> balanceWithdrawInfoVOList) {
        this.balanceWithdrawInfoVOList = balanceWithdrawInfoVOList;
    }

}
