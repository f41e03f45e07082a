package com.lorbera.user.model;

/**
 * 组织分享（调用方不读字段）
 */
public class InviteShareModel {
}
