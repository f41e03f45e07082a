/*
 * Bean for one payment plan: an id and its batches, each an AssigningPaymentPlanLotListModel. The
 * list is null when absent from the data.
 */
package com.lorbera.framework.model;

import java.util.List;

public class AssigningPaymentPlanListModel {

    private long id;
    private List<AssigningPaymentPlanLotListModel> assigningPaymentPlanLotList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<AssigningPaymentPlanLotListModel> getAssigningPaymentPlanLotList() {
        return assigningPaymentPlanLotList;
    }

    public void setAssigningPaymentPlanLotList(List<AssigningPaymentPlanLotListModel> assigningPaymentPlanLotList) {
        this.assigningPaymentPlanLotList = assigningPaymentPlanLotList;
    }

}
