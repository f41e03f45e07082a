/*
 * Pairs an allergy name with a mutable selection flag. The flag starts false until setSelect
 * changes it.
 */
package com.lorbera.user.model;

public class StudentAllergyModel {

    private String name;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
