/*
 * Bean for a plan: an id, its payment plans, and the days it covers, with plain getters and
 * setters.
 */
package com.lorbera.framework.model;

import java.util.ArrayList;
import java.util.List;

public class AssigningPlanModel {

    private long id;
    private List<AssigningPaymentPlanListModel> assigningPaymentPlanList;
    /**
     * Declared as ArrayList rather than List, so the setter accepts no other List type at compile
     * time; a Gson mapping creates an ArrayList for it.
     */
    private ArrayList<AssigningTimeListModel> assigningTimeList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<AssigningPaymentPlanListModel> getAssigningPaymentPlanList() {
        return assigningPaymentPlanList;
    }

    public void setAssigningPaymentPlanList(List<AssigningPaymentPlanListModel> assigningPaymentPlanList) {
        this.assigningPaymentPlanList = assigningPaymentPlanList;
    }

    public ArrayList<AssigningTimeListModel> getAssigningTimeList() {
        return assigningTimeList;
    }

    public void setAssigningTimeList(ArrayList<AssigningTimeListModel> assigningTimeList) {
        this.assigningTimeList = assigningTimeList;
    }

}
