/*
 * Mutable bean holding only a child's name, with a getter and setter.
 */
package com.lorbera.user.model;

public class ChildrenModel {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
