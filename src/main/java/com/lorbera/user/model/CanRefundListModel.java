/*
 * One dining day and the meal items that can be refunded on it; items is stored and returned by
 * reference and is null until set.
 */
package com.lorbera.user.model;

import java.util.List;

public class CanRefundListModel {

    private String dineTime;
    private List<CanRefundListItemsModel> items;

    public String getDineTime() {
        return dineTime;
    }

    public void setDineTime(String dineTime) {
        this.dineTime = dineTime;
    }

    public List<CanRefundListItemsModel> getItems() {
        return items;
    }

    public void setItems(List<CanRefundListItemsModel> items) {
        this.items = items;
    }

}
