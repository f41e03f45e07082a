package com.lorbera.user.eventbus;

/**
 * 请假或缴费完成后通知记录列表刷新
 */
public class RegistrationRecordListEvent {
}
