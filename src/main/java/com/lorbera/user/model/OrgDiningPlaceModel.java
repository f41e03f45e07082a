package com.lorbera.user.model;

/**
 * 组织下的就餐院校（调用方不读字段）
 */
public class OrgDiningPlaceModel {
}
