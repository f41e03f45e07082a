/*
 * Bean for one group of a dish's ingredients: a type int and the ingredient entries, each holding
 * just a name. The list is null when absent.
 */
package com.lorbera.framework.model;

import java.util.List;

/**
 * 菜品的配料分组，type 为 1 的是主料
 */
public class BoomListModel {

    private int type;
    private List<DishIngredientsListModel> dishIngredientsList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<DishIngredientsListModel> getDishIngredientsList() {
        return dishIngredientsList;
    }

    public void setDishIngredientsList(List<DishIngredientsListModel> dishIngredientsList) {
        this.dishIngredientsList = dishIngredientsList;
    }

}
