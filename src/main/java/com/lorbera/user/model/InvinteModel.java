package com.lorbera.user.model;

/**
 * 加入班级的结果（调用方不读字段）
 */
public class InvinteModel {
}
