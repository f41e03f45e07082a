package com.lorbera.user.model;

/**
 * 加入校领导的结果（调用方不读字段）
 */
public class InviteLeaderModel {
}
