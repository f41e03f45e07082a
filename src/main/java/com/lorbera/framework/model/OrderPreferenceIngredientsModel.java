package com.lorbera.framework.model;

public class OrderPreferenceIngredientsModel {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
