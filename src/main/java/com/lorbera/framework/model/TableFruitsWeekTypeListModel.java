package com.lorbera.framework.model;

public class TableFruitsWeekTypeListModel {

    private String typeName;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
