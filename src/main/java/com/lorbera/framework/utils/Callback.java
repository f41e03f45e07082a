package com.lorbera.framework.utils;

/**
 * 回调（LookmeHelper 的占位参数）
 */
public interface Callback {
}
