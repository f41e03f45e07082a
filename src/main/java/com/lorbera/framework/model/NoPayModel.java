package com.lorbera.framework.model;

public class NoPayModel {
}
