package com.lorbera.framework.model;

public class NewFoodMenuModel {
}
