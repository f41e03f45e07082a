/*
 * Copies the given parameter map into a new HashMap, so later changes to either map don't affect
 * the other; a null map throws NullPointerException.
 */
package com.lorbera.framework.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 旧接口请求参数
 */
public class RequestEntityBuilder2 {

    public static Map<String, Object> build(Map<String, Object> params) {
        return new HashMap<>(params);
    }
}
