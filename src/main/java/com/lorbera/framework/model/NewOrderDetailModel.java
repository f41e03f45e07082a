package com.lorbera.framework.model;

import java.util.List;

/**
 * status：1 待支付，2 已支付
 */
public class NewOrderDetailModel {

    private int status;
    private List<ItemsModel> items;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ItemsModel> getItems() {
        return items;
    }

    public void setItems(List<ItemsModel> items) {
        this.items = items;
    }

}
