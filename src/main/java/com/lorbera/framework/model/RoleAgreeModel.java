package com.lorbera.framework.model;

public class RoleAgreeModel {

    private int state;
    private String text;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
