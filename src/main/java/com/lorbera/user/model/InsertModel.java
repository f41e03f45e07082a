package com.lorbera.user.model;

/**
 * 回复评论的结果（调用方不读字段）
 */
public class InsertModel {
}
