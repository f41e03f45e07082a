/*
 * Mutable bean holding only a class name, with a getter and setter.
 */
package com.lorbera.user.model;

public class HeadClazzModel {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
