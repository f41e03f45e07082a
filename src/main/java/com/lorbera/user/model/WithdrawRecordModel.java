/*
 * One row of a multi-type list. The adapter reads getItemType to pick a layout, while month,
 * balanceTotal and listModel hold that row's data.
 */
package com.lorbera.user.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lorbera.framework.model.BalanceWithdrawVOListModel;

/**
 * 提现记录列表的一行：月份头或一条提现
 */
public class WithdrawRecordModel implements MultiItemEntity {

    /**
     * Fixed at construction and the only field this class assigns. The other three keep their Java
     * defaults as far as this class is concerned.
     */
    private int itemType;
    private String month;
    private long balanceTotal;
    private BalanceWithdrawVOListModel listModel;

    public WithdrawRecordModel(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getMonth() {
        return month;
    }

    public long getBalanceTotal() {
        return balanceTotal;
    }

    public BalanceWithdrawVOListModel getListModel() {
        return listModel;
    }
}
