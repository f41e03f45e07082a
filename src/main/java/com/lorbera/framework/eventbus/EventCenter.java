/*
 * Carries an integer event code plus an optional payload. The code is fixed at construction, and
 * data stays null when the one-argument constructor is used.
 */
package com.lorbera.framework.eventbus;

/**
 * EventBus 事件
 */
public class EventCenter<T> {

    private final int eventCode;
    private T data;

    public EventCenter(int eventCode) {
        this.eventCode = eventCode;
    }

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
