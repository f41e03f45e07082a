package com.lorbera.framework.model;

import java.util.List;

public class TrophicAnalysisListModel {

    private String groupName;
    private List<TrophicAnalysisComponentsVOListModel> trophicAnalysisComponentsVOList;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<TrophicAnalysisComponentsVOListModel> getTrophicAnalysisComponentsVOList() {
        return trophicAnalysisComponentsVOList;
    }

    public void setTrophicAnalysisComponentsVOList(List<TrophicAnalysisComponentsVOListModel> trophicAnalysisComponentsVOList) {
        this.trophicAnalysisComponentsVOList = trophicAnalysisComponentsVOList;
    }

}
